/*
 * Long-click handler for the drawer fragment that opens the app's options dialog. It needs the
 * fragment's tap-and-hold hint view to be present, since it reads its visibility without a null
 * check.
 */
package app.drawer;

import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import app.launcher.ui.HomeViewModel;
import app.launcher.model.AppModel;

import com.dalnomex.launcher.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Long-click action: hides the hint if showing, stores the app in selectedApp, then navigates to the
 * bottom dialog.
 */
public final class HideHintOpenDialogAction extends Lambda<Unit> implements Function1<AppModel, Unit> {
    public final LauncherFragment fragment;
    public final HomeViewModel viewModel;

    public HideHintOpenDialogAction(LauncherFragment fragment, HomeViewModel viewModel) {
        // Lambda's argument is the function's arity, which is one here: the AppModel.
        super(1);
        this.fragment = fragment;
        this.viewModel = viewModel;
    }

    @Override
    public Unit invoke(AppModel appModel) {
        View tapAndHoldHint = fragment.findCachedViewById(R.id.tapAndHoldHint);
        if (tapAndHoldHint.getVisibility() == View.VISIBLE) {
            tapAndHoldHint.setVisibility(View.GONE);
        }

        // Set before navigating, so selectedApp keeps this app even if navigation then fails.
        viewModel.selectedApp = appModel;
        try {
            // navigate throws when the current destination has no such action; that error is
            // printed and the long press does nothing more.
            NavHostFragment.findNavController(fragment).navigate(R.id.action_mainFragment_to_bottomDialogFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Unit.INSTANCE;
    }
}
