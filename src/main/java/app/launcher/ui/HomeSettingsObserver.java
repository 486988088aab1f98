package app.launcher.ui;

import android.content.Intent;

import c.m.t;

import com.dalnomex.launcher.MainActivity;

import f.k.b.e_2;

public final class HomeSettingsObserver<T> implements t {
    public final MainActivity activity;

    @Override // c.m.t
    public final void a(Object obj) {
        Boolean shouldOpen = (Boolean) obj;
        e_2.d(shouldOpen, "it");
        // Unboxing throws on null. Only true opens the system screen for picking the default home
        // app, and false is ignored.
        if (shouldOpen) {
            this.activity.startActivity(new Intent("android.settings.HOME_SETTINGS"));
        }
    }

    public HomeSettingsObserver(MainActivity launchActivity) {
        this.activity = launchActivity;
    }
}
