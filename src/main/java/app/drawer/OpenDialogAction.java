package app.drawer;

import app.launcher.ui.HomeViewModel;
import app.launcher.model.AppModel;

import com.dalnomex.launcher.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * HomeFragment version of the dialog action: stores the app in dialogApp, then navigates;
 * navigation errors are printed and ignored.
 */
public final class OpenDialogAction extends Lambda implements Function1<AppModel, Unit> {
    public final HomeFragment fragment;
    public final HomeViewModel viewModel;

    public OpenDialogAction(HomeFragment fragment, HomeViewModel viewModel) {
        super(1);
        this.fragment = fragment;
        this.viewModel = viewModel;
    }

    @Override
    public Unit invoke(AppModel appModel) {
        viewModel.dialogApp = appModel;
        try {
            c.h.b.b.l(fragment).d(R.id.action_mainFragment_to_bottomDialogFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Unit.INSTANCE;
    }
}
