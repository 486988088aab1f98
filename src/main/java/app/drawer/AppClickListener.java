/*
 * Forwards a tap on a drawer row to the click function, passing the app captured when the row was
 * bound.
 */
package app.drawer;

import android.view.View;

import app.launcher.model.AppModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AppClickListener implements View.OnClickListener {
    public final AppModel app;
    public final Function1<AppModel, Unit> clickAction;
    public final Function1<AppModel, Unit> longClickAction;

    public AppClickListener(AppAdapter.AppViewHolder holder, AppModel appModel,
            Function1<AppModel, Unit> listener, Function1<AppModel, Unit> longListener) {
        app = appModel;
        clickAction = listener;
        longClickAction = longListener;
    }

    @Override
    public final void onClick(View view) {
        // The tapped view is ignored; the app captured at bind time decides what is passed.
        clickAction.invoke(app);
    }
}
