/*
 * Tap handler that passes the chosen app and a position fixed at construction to the view model's
 * selectApp, with no view work.
 */
package app.drawer;

import app.launcher.ui.HomeViewModel;
import app.launcher.model.AppModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class SelectPositionAction extends Lambda<Unit> implements Function1<AppModel, Unit> {
    public final HomeViewModel viewModel;
    public final int position;

    public SelectPositionAction(HomeViewModel viewModel, int position) {
        super(1);
        this.viewModel = viewModel;
        this.position = position;
    }

    @Override
    public Unit invoke(AppModel appModel) {
        // Every call made by this instance selects for the same position.
        viewModel.selectApp(appModel, position);
        return Unit.INSTANCE;
    }
}
