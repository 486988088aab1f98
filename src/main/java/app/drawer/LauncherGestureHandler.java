package app.drawer;

import android.content.Context;

import app.gesture.GestureHandler;

public final class LauncherGestureHandler extends GestureHandler {
    public final HomeFragment fragment;
    public final Context context;

    /**
     * detectorContext goes to the gesture detector; context is kept for the system service lookup
     * on swipe down.
     */
    public LauncherGestureHandler(HomeFragment fragment, Context context, Context detectorContext) {
        super(detectorContext);
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void onSwipeUp() {
    }

    @Override
    public void onSwipeDown() {
        // Pull down the notification shade through the hidden StatusBarManager API
        try {
            // Any failure, such as the service or method being absent, is only printed, and the
            // swipe then does nothing.
            Object statusBarService = context.getSystemService("statusbar");
            Class.forName("android.app.StatusBarManager").getMethod("expandNotificationsPanel")
                    .invoke(statusBarService);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSwipeLeft() {
    }

    @Override
    public void onSwipeRight() {
    }

    @Override
    public void onTap() {
    }

    @Override
    public void onDoubleTap() {
    }
}
