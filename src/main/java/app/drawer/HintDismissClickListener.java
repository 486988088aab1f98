/*
 * Hides the tap-and-hold hint when it is tapped; it reaches the hint view through the observer's
 * fragment.
 */
package app.drawer;

import android.view.View;

import com.dalnomex.launcher.R;

public final class HintDismissClickListener implements View.OnClickListener {
    public final HintVisibilityObserver observer;

    public HintDismissClickListener(HintVisibilityObserver observer) {
        this.observer = observer;
    }

    @Override
    public final void onClick(View v) {
        // Hides the view outright, with no check of its current visibility.
        View tapAndHoldHint = observer.fragment.findCachedViewById(R.id.tapAndHoldHint);
        tapAndHoldHint.setVisibility(View.GONE);
    }
}
