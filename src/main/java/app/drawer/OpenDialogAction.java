/*
 * Long-click handler for the home fragment: it records the chosen app in the view model and opens
 * the bottom options dialog, without touching any hint view.
 */
package app.drawer;

import androidx.navigation.fragment.NavHostFragment;

import app.launcher.ui.HomeViewModel;
import app.launcher.model.AppModel;

import com.dalnomex.launcher.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * HomeFragment version of the dialog action: stores the app in selectedApp, then navigates;
 * navigation errors are printed and ignored.
 */
public final class OpenDialogAction extends Lambda<Unit> implements Function1<AppModel, Unit> {
    public final HomeFragment fragment;
    public final HomeViewModel viewModel;

    public OpenDialogAction(HomeFragment fragment, HomeViewModel viewModel) {
        super(1);
        this.fragment = fragment;
        this.viewModel = viewModel;
    }

    @Override
    public Unit invoke(AppModel appModel) {
        // Set before navigation, so the view model holds this app even when the navigate call
        // below fails.
        viewModel.selectedApp = appModel;
        try {
            // This uses the same action id as the drawer version, so it works only while the
            // current destination defines that action; otherwise the error is printed.
            NavHostFragment.findNavController(fragment).navigate(R.id.action_mainFragment_to_bottomDialogFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Unit.INSTANCE;
    }
}
