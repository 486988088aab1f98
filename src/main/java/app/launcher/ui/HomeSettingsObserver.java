/*
 * Opens the system screen for choosing the home app each time the observed Boolean is true; false
 * does nothing.
 */
package app.launcher.ui;

import android.content.Intent;
import android.provider.Settings;

import androidx.lifecycle.Observer;

import com.dalnomex.launcher.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class HomeSettingsObserver implements Observer<Boolean> {
    public final MainActivity activity;

    @Override
    public final void onChanged(Boolean shouldOpen) {
        // A null value fails this check and throws before the branch.
        Intrinsics.checkNotNullExpressionValue(shouldOpen, "it");
        if (shouldOpen) {
            this.activity.startActivity(new Intent(Settings.ACTION_HOME_SETTINGS));
        }
    }

    public HomeSettingsObserver(MainActivity activity) {
        this.activity = activity;
    }
}
