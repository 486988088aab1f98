package app.launcher.drawer;

import androidx.lifecycle.Observer;

import com.dalnomex.launcher.ui.SettingsFragment;

/**
 * On each settings event the settings screen shows the stored settings again.
 */
public final class SettingsObserver<T> implements Observer<T> {
    public final SettingsFragment fragment;

    public SettingsObserver(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(T event) {
        fragment.updateStatusBar();
        fragment.updateDateTime();
        fragment.updateBatteryLevel();
    }
}
