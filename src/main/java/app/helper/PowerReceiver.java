package app.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import c.m.s;

public final class PowerReceiver extends BroadcastReceiver {

    // true after a power-connected broadcast, false after a power-disconnected one
    public s<Boolean> powerState = new s<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent gives a null action, which matches neither constant, so nothing is set for
        // it.
        String action = intent != null ? intent.getAction() : null;
        if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
            powerState.j(Boolean.TRUE);
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            powerState.j(Boolean.FALSE);
        }
    }
}
