/*
 * Turns charger plug and unplug broadcasts into a LiveData Boolean that observers can watch.
 */
package app.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.MutableLiveData;

public final class PowerReceiver extends BroadcastReceiver {

    // true after a power-connected broadcast, false after a power-disconnected one
    public MutableLiveData<Boolean> powerState = new MutableLiveData<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent gives a null action, which matches neither constant, so nothing is posted.
        String action = intent != null ? intent.getAction() : null;
        if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
            // postValue works from any thread and hands the value to observers on the main thread;
            // other broadcast actions leave the value unchanged.
            powerState.postValue(Boolean.TRUE);
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            powerState.postValue(Boolean.FALSE);
        }
    }
}
