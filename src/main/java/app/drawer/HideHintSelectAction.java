/*
 * Tap handler for the drawer fragment: it hides the tap-and-hold hint if it is showing, then
 * passes the tapped app and a fixed position to the view model's selectApp.
 */
package app.drawer;

import android.view.View;

import app.launcher.ui.HomeViewModel;
import app.launcher.model.AppModel;

import com.dalnomex.launcher.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class HideHintSelectAction extends Lambda<Unit> implements Function1<AppModel, Unit> {
    public final LauncherFragment fragment;
    public final HomeViewModel viewModel;
    /**
     * Fixed when the action is built, so every app passed to this instance is selected for the
     * same position.
     */
    public final int position;

    public HideHintSelectAction(LauncherFragment fragment, HomeViewModel viewModel, int position) {
        super(1);
        this.fragment = fragment;
        this.viewModel = viewModel;
        this.position = position;
    }

    @Override
    public Unit invoke(AppModel appModel) {
        // Touching an app counts as having seen the hint, so the hint is hidden first.
        View tapAndHoldHint = fragment.findCachedViewById(R.id.tapAndHoldHint);
        if (tapAndHoldHint.getVisibility() == View.VISIBLE) {
            tapAndHoldHint.setVisibility(View.GONE);
        }
        viewModel.selectApp(appModel, position);
        return Unit.INSTANCE;
    }
}
