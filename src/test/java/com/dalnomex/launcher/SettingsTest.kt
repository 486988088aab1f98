/*
 * Drives the settings screen of a launcher started through Host and checks what its switches,
 * rows, theme spinner and the view model's settings events read from or write to shared
 * preferences, through a separate store over the same application. openSettings() starts the
 * launcher and clicks the settings control; tap() clicks a view; each settles the main looper
 * afterwards so the tests see finished results.
 */
package com.dalnomex.launcher

import android.content.res.Configuration
import android.provider.Settings
import android.view.View
import android.view.WindowInsets
import android.widget.Spinner
import android.widget.Switch
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.ViewModelProvider
import app.launcher.model.AppListStore
import app.launcher.ui.HomeViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * A getter, not a stored value, so after a recreate it returns the controller's current
     * activity; the theme test's assertNotSame relies on this.
     */
    private val activity get() = controller.get()
    private val store by lazy { AppListStore(RuntimeEnvironment.getApplication()) }

    private fun openSettings() {
        controller = Host.start()
        activity.findViewById<View>(R.id.settings).performClick()
        Host.settle()
    }

    private fun tap(id: Int) {
        activity.findViewById<View>(id).performClick()
        Host.settle()
    }

    /**
     * Pops the next intent the application recorded as started, or null when there is none.
     */
    private fun started() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Test
    fun switchesStoreTheirStateAndHomeFollows() {
        openSettings()
        assertFalse(activity.findViewById<Switch>(R.id.statusBar).isChecked)
        // One click each flips the stored defaults: status bar on, date and time off, battery off.
        tap(R.id.statusBar)
        tap(R.id.dateTime)
        tap(R.id.batteryLevel)
        assertTrue(store.isStatusBarShown())
        assertFalse(store.isDateTimeShown())
        assertFalse(store.isBatteryShown())
        // The status bar insets become visible as soon as its switch is on, without leaving
        // settings.
        assertTrue(activity.window.decorView.rootWindowInsets.isVisible(WindowInsets.Type.statusBars()))

        // Back returns to home, whose date-time and battery views must now follow the stored
        // settings.
        activity.onBackPressedDispatcher.onBackPressed()
        Host.settle()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.dateTimeLayout).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.battery).visibility)
    }

    @Test
    fun rowsOpenHomePickerOwnDetailsAndSystemSettings() {
        openSettings()
        tap(R.id.setLauncher)
        assertEquals(Settings.ACTION_HOME_SETTINGS, started().action)
        tap(R.id.appInfo)
        // The app info row opens details for this launcher's own package.
        assertEquals("package:com.dalnomex.launcher", started().dataString)
        tap(R.id.settings)
        assertEquals(Settings.ACTION_SETTINGS, started().action)
        // From here on Robolectric throws when a started intent has no matching activity, so the
        // last tap passes only if the row copes with that.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true) // no home settings screen
        tap(R.id.setLauncher)
    }

    @Test
    fun settingsEventsShowTheStoredSettings() {
        openSettings()
        // Preferences are changed behind the screen's back; the switches pick them up only when a
        // settings event is sent.
        store.prefs.edit().putBoolean(store.statusBarKey, true).putBoolean(store.batteryKey, false).apply()
        // Setting the value runs the observers at once, so the switches are checked without
        // settling.
        ViewModelProvider(activity)[HomeViewModel::class.java].settingsEvents.value = true
        assertTrue(activity.findViewById<Switch>(R.id.statusBar).isChecked)
        assertFalse(activity.findViewById<Switch>(R.id.batteryLevel).isChecked)
    }

    @Test
    fun themeSpinnerStoresNightModeAndRecreates() {
        openSettings()
        val spinner = activity.findViewById<Spinner>(R.id.designSpinner)
        // With nothing stored the spinner starts at position 1.
        assertEquals(1, spinner.selectedItemPosition)
        val before = activity
        spinner.setSelection(1)
        Host.settle()
        // Selecting the position already shown keeps the same activity and stores nothing.
        assertSame(before, activity)
        assertFalse(store.prefs.contains(store.appThemeKey))

        spinner.setSelection(2)
        Host.settle()
        // The stored values are AppCompat's night mode constants: 2 is MODE_NIGHT_YES, and -1
        // below is MODE_NIGHT_FOLLOW_SYSTEM.
        assertEquals(2, store.prefs.getInt(store.appThemeKey, 0))
        assertNotSame(before, activity)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals(Configuration.UI_MODE_NIGHT_YES, activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)

        store.prefs.edit().putInt(store.appThemeKey, -1).apply()
        // A fresh start reads the stored -1 back, applies it as the default night mode and puts
        // the spinner at position 0.
        openSettings()
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode())
        assertEquals(0, activity.findViewById<Spinner>(R.id.designSpinner).selectedItemPosition)
    }
}
