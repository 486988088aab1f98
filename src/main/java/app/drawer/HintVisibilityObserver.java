/*
 * Shows the tap-and-hold hint when the view model's hintVisible flag becomes true, and makes
 * tapping the hint hide it again.
 */
package app.drawer;

import android.view.View;

import androidx.lifecycle.Observer;

import app.launcher.ui.HomeViewModel;

import com.dalnomex.launcher.R;

public final class HintVisibilityObserver implements Observer<Boolean> {
    public final LauncherFragment fragment;
    public final HomeViewModel viewModel;

    public HintVisibilityObserver(LauncherFragment fragment, HomeViewModel viewModel) {
        this.fragment = fragment;
        this.viewModel = viewModel;
    }

    @Override
    public void onChanged(Boolean it) {
        if (it) {
            // Resets the flag to false at once, so the hint is shown once per true value; the
            // false value that follows reaches this method and does nothing.
            viewModel.hintVisible.postValue(Boolean.FALSE);
            View tapAndHoldHint = fragment.findCachedViewById(R.id.tapAndHoldHint);
            tapAndHoldHint.setVisibility(View.VISIBLE);

            tapAndHoldHint.setOnClickListener(new HintDismissClickListener(this));
        }
    }
}
