/*
 * Forwards a long press on a drawer row to the long-click function with the app captured at bind
 * time. The stored tap function is kept but only the long-click one is called here.
 */
package app.drawer;

import android.view.View;

import app.launcher.model.AppModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AppLongClickListener implements View.OnLongClickListener {
    public final AppModel app;
    public final Function1<AppModel, Unit> clickAction;
    public final Function1<AppModel, Unit> longClickAction;

    public AppLongClickListener(AppAdapter.AppViewHolder holder, AppModel appModel,
            Function1<AppModel, Unit> listener, Function1<AppModel, Unit> longListener) {
        app = appModel;
        clickAction = listener;
        longClickAction = longListener;
    }

    @Override
    public final boolean onLongClick(View view) {
        longClickAction.invoke(app);
        // Returning true consumes the long click, so no click follows when the finger lifts.
        return true;
    }
}
