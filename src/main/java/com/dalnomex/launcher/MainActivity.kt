/*
 * onCreate applies the stored night mode, inflates the layout and wires the message banner and
 * settingsOpened to their observers. It also registers a receiver for power connect and disconnect
 * events. That receiver's powerState LiveData sets the battery meter's charging state. onDestroy
 * unregisters the same receiver.
 */
package com.dalnomex.launcher

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.ViewModelProvider
import app.helper.PowerReceiver
import app.launcher.model.AppListStore
import app.launcher.ui.ClearMessageClickListener
import app.launcher.ui.HomeSettingsObserver
import app.launcher.ui.HomeViewModel
import app.launcher.ui.MessageObserver
import app.launcher.ui.MessageViewModel
import eo.view.batterymeter.BatteryMeterView

/**
 * The launcher's only screen: the navigation host (the home pager, the action sheet, settings) under
 * the message banner.
 */
class MainActivity : AppCompatActivity() {

    lateinit var viewModel: MessageViewModel

    private val viewCache = HashMap<Int, View?>()
    private val powerReceiver = PowerReceiver()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The night mode stored by the settings screen; light until one is stored.
        val store = AppListStore(this)
        // Called before super.onCreate so the activity is created in that mode rather than
        // recreated afterwards.
        AppCompatDelegate.setDefaultNightMode(store.prefs.getInt(store.appThemeKey, AppCompatDelegate.MODE_NIGHT_NO))
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        viewModel = ViewModelProvider(this)[MessageViewModel::class.java]
        viewModel.message.observe(this, MessageObserver(this))
        // The ?. skips the listener when no view with that id is found.
        findCachedViewById(R.id.messageLayout)?.setOnClickListener(ClearMessageClickListener(this))
        ViewModelProvider(this)[HomeViewModel::class.java].settingsOpened
            .observe(this, HomeSettingsObserver(this))

        val powerFilter = IntentFilter(Intent.ACTION_POWER_CONNECTED)
        powerFilter.addAction(Intent.ACTION_POWER_DISCONNECTED)
        registerReceiver(powerReceiver, powerFilter)
        // Observed with the activity as owner, so updates stop once it is destroyed; ?. skips a
        // missing meter.
        powerReceiver.powerState.observe(this) { charging ->
            findViewById<BatteryMeterView>(R.id.battery)?.setCharging(charging)
        }
    }

    override fun onDestroy() {
        unregisterReceiver(powerReceiver)
        super.onDestroy()
    }

    /**
     * getOrPut stores the result, but a stored null counts as absent, so an id that was not found
     * is looked up again. This cache is never cleared.
     */
    fun findCachedViewById(id: Int): View? = viewCache.getOrPut(id) { findViewById(id) }
}
