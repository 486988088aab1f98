package app.launcher.ui;

import android.content.Intent;

import androidx.lifecycle.Observer;

import com.dalnomex.launcher.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class HomeSettingsObserver<T> implements Observer {
    public final MainActivity activity;

    @Override
    public final void onChanged(Object obj) {
        Boolean shouldOpen = (Boolean) obj;
        Intrinsics.checkNotNullExpressionValue(shouldOpen, "it");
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
