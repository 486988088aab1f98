/*
 * Robolectric tests of the home page and of MainActivity's wiring. They cover the date, battery
 * and status bar as stored settings decide, and the battery level and charging state from sticky
 * and power broadcasts. They also cover taps that start intents or turn pages, the swipe that
 * opens the notification shade, edit-mode reordering, view model values and the message banner.
 * Settings are written to AppListStore's preferences before the activity starts. Started intents
 * are read from the application's shadow.
 */
package com.dalnomex.launcher

import android.app.StatusBarManager
import android.content.Intent
import android.content.pm.ResolveInfo
import android.os.BatteryManager
import android.os.Process
import android.os.SystemClock
import android.provider.AlarmClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.WindowInsets
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.launcher.model.AppListStore
import app.launcher.model.AppModel
import app.launcher.ui.HomeViewModel
import com.dalnomex.launcher.ui.SettingsFragment
import eo.view.batterymeter.BatteryMeterView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * Lazy, so the application is fetched only once a test is running.
     */
    private val app by lazy { RuntimeEnvironment.getApplication() }
    private val store by lazy { AppListStore(app) }

    private fun battery(vararg extras: Pair<String, Int>) {
        val intent = Intent(Intent.ACTION_BATTERY_CHANGED)
        extras.forEach { intent.putExtra(it.first, it.second) }
        // Sticky, so a receiver registered later, when the activity starts, still gets this
        // battery state.
        app.sendStickyBroadcast(intent)
    }

    /**
     * Reads the meter's private charging field by reflection.
     */
    private fun charging(activity: MainActivity): Boolean =
        ReflectionHelpers.getField(activity.findViewById<BatteryMeterView>(R.id.battery), "charging")

    /**
     * nextStartedActivity removes the intent it returns, so each call sees the next start and null
     * when none is left.
     */
    private fun started(): Intent? = shadowOf(app).nextStartedActivity

    private fun MainActivity.tap(id: Int) = findViewById<View>(id).performClick()

    private fun MainActivity.homeRows() = Host.labels(this, R.id.recyclerViewHome)

    /**
     * Each label is installed as package com.example.<lowercase label> for this user, then saved
     * as a home app in the given order.
     */
    private fun saveHome(vararg labels: String) = store.saveHomeApps(labels.map {
        Host.install(it, "com.example.${it.lowercase()}")
        AppModel(it, "com.example.${it.lowercase()}", Process.myUserHandle(), null, null)
    })

    @Test
    fun resumeShowsDateTimeBatteryAndStatusBarPerSettings() {
        // apply updates the in-memory preferences at once, so the activity started next reads
        // these values.
        store.prefs.edit().putBoolean(store.statusBarKey, true).putBoolean(store.dateTimeKey, false).apply()
        battery(BatteryManager.EXTRA_LEVEL to 87, BatteryManager.EXTRA_SCALE to 100, BatteryManager.EXTRA_PLUGGED to 0)
        val activity = Host.start().get()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.dateTimeLayout).visibility)
        // Level 87 of scale 100 shows as "87 %", and PLUGGED 0 means not charging.
        assertEquals("87 %", activity.findViewById<TextView>(R.id.textBattery).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.battery).visibility)
        assertFalse(charging(activity))
        assertTrue(activity.window.decorView.rootWindowInsets.isVisible(WindowInsets.Type.statusBars()))
    }

    @Test
    fun batteryRulesAndDefaults() {
        // level relative to scale, rounded; a missing EXTRA_PLUGGED counts as charging
        battery(BatteryManager.EXTRA_LEVEL to 3, BatteryManager.EXTRA_SCALE to 5)
        val activity = Host.start().get()
        // 3 / 5 × 100 = 60, so the text reads "60 %".
        assertEquals("60 %", activity.findViewById<TextView>(R.id.textBattery).text.toString())
        assertTrue(charging(activity))
        // With nothing stored, the date and time show and the status bar stays hidden.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.dateTimeLayout).visibility)
        assertFalse(activity.window.decorView.rootWindowInsets.isVisible(WindowInsets.Type.statusBars()))

        store.prefs.edit().putBoolean(store.batteryKey, false).apply()
        // A new activity is started so the changed setting is read when it is created.
        Host.start().get().let { assertEquals(View.GONE, it.findViewById<View>(R.id.textBattery).visibility) }
    }

    @Test
    fun homeListLaunchesOnTapAndOpensSheetOnLongPress() {
        saveHome("Calculator", "Camera")
        val activity = Host.start().get()
        assertEquals(listOf("Calculator", "Camera"), activity.homeRows())
        val rows = activity.findViewById<RecyclerView>(R.id.recyclerViewHome)
        // Row 1 is Camera, the second saved app, so the Camera package is the one started.
        rows.getChildAt(1).findViewById<View>(R.id.appTitle).performClick()
        assertEquals("com.example.camera", started()!!.component!!.packageName)

        rows.getChildAt(0).findViewById<View>(R.id.appTitle).performLongClick()
        Host.settle()
        assertEquals("Calculator", Host.sheet(activity)!!.requireView().findViewById<TextView>(R.id.title).text.toString())
    }

    @Test
    fun tapsOpenAlarmsCalendarHomeSettingsSettingsAndDrawer() {
        val activity = Host.start().get()
        activity.tap(R.id.clock)
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, started()!!.action)
        activity.tap(R.id.date)
        val calendar = started()!!
        assertEquals(Intent.ACTION_VIEW, calendar.action)
        // Only the path before its last segment is compared, which must be the single segment
        // "time".
        assertEquals(listOf("time"), calendar.data!!.pathSegments.dropLast(1))
        activity.tap(R.id.setDefaultLauncher)
        assertEquals(Settings.ACTION_HOME_SETTINGS, started()!!.action)
        shadowOf(app).checkActivities(true) // no home settings screen: the tap does nothing
        // After the second tap and the battery tap, the null below shows that neither started
        // anything.
        activity.tap(R.id.setDefaultLauncher)
        activity.tap(R.id.battery)
        assertNull(started())

        val pager = activity.findViewById<ViewPager2>(R.id.viewPager)
        activity.tap(R.id.showAllApps)
        assertEquals(1, pager.currentItem)
        pager.currentItem = 0
        activity.tap(R.id.showAllAppsBottom)
        assertEquals(1, pager.currentItem)
        // The store's fallback is true, so an unset key would fail; the taps above must have
        // written false.
        assertFalse(store.prefs.getBoolean(store.firstSettingsOpenKey, true))

        pager.currentItem = 0
        activity.tap(R.id.settings)
        Host.settle()
        // The settings tap navigates inside the host, so its primary navigation fragment becomes
        // SettingsFragment.
        assertTrue(Host.navHost(activity).childFragmentManager.primaryNavigationFragment is SettingsFragment)
    }

    @Test
    fun dateFallsBackToCalendarAppAndBatteryOpensPowerUsageWhenResolvable() {
        // A handler activity is installed and made to resolve for the calendar intent and the
        // power-usage intent; checkActivities then makes any other start fail.
        for (intent in listOf(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_CALENDAR),
                Intent(Intent.ACTION_POWER_USAGE_SUMMARY))) {
            val handler = ResolveInfo()
            handler.activityInfo = Host.install(intent.action!!, "com.example.handler")
            shadowOf(app.packageManager).addResolveInfoForIntent(intent, handler)
        }
        shadowOf(app).checkActivities(true)
        val activity = Host.start().get()
        activity.tap(R.id.date)
        // The date tap ends up with the CATEGORY_APP_CALENDAR intent, the one given a handler
        // above.
        assertTrue(started()!!.hasCategory(Intent.CATEGORY_APP_CALENDAR))
        activity.tap(R.id.battery)
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, started()!!.action)
    }

    /**
     * Replaces StatusBarManager's expandNotificationsPanel in this test and counts its calls.
     */
    @Implements(StatusBarManager::class)
    class RecordingStatusBar {
        @Implementation
        fun expandNotificationsPanel() {
            expanded++
        }

        companion object {
            /**
             * Kept in the companion because Robolectric creates the shadow instance, and the test
             * reads the count from here.
             */
            var expanded = 0
        }
    }

    @Test
    @Config(shadows = [RecordingStatusBar::class])
    fun swipeDownExpandsNotificationShade() {
        val main = Host.start().get().findViewById<View>(R.id.mainLayout)
        val t = SystemClock.uptimeMillis()
        // A 300-pixel downward swipe on the main layout, from y 100 to 400, with events 20 ms
        // apart.
        listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_UP to 400f)
            .forEachIndexed { i, (action, y) -> main.dispatchTouchEvent(MotionEvent.obtain(t, t + 20L * i, action, 100f, y, 0)) }
        assertEquals(1, RecordingStatusBar.expanded)
    }

    @Test
    fun editModeDragSwapsRowsAndExitSavesOrder() {
        saveHome("Calculator", "Camera", "Mail")
        val activity = Host.start().get()
        val viewModel = ViewModelProvider(activity)[HomeViewModel::class.java]
        viewModel.setEditing(true)
        Host.settle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.editModeBackground).visibility)
        val rows = activity.findViewById<RecyclerView>(R.id.recyclerViewHome)
        // In edit mode each row shows its drag handle; the drag starts at the center of row 0's
        // handle.
        val handle = rows.getChildAt(0).findViewById<View>(R.id.dragHandler)
        assertEquals(View.VISIBLE, handle.visibility)

        val x = handle.left + handle.width / 2f
        // The handle's top is relative to its row, so the row's top is added to get a position in
        // the list.
        val y = rows.getChildAt(0).top + handle.top + handle.height / 2f
        val step = rows.getChildAt(0).height.toFloat()
        val t = SystemClock.uptimeMillis()
        // The drag moves 0.3 and then 1.5 row heights down, ending over the second row.
        // Calculator, Camera, Mail should become Camera, Calculator, Mail.
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to step * 0.3f, MotionEvent.ACTION_MOVE to step * 1.5f,
            MotionEvent.ACTION_UP to step * 1.5f).forEachIndexed { i, (action, dy) ->
            rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 20L * i, action, x, y + dy, 0))
            Host.settle()
        }
        // Leaving edit mode saves the new order, as both the store and the list show.
        activity.tap(R.id.exitEditMode)
        Host.settle()
        assertEquals(listOf("Camera", "Calculator", "Mail"), store.getHomeApps().map { it.label })
        assertEquals(listOf("Camera", "Calculator", "Mail"), activity.homeRows())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.editModeBackground).visibility)
        // The same row view hides its handle again.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById<View>(R.id.dragHandler).visibility)
    }

    @Test
    fun viewModelValuesSwitchPageBatteryAndStatusBar() {
        val activity = Host.start().get()
        val viewModel = ViewModelProvider(activity)[HomeViewModel::class.java]
        viewModel.batteryVisible.value = false
        viewModel.statusBar.value = true
        Host.settle()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.battery).visibility)
        assertTrue(activity.window.decorView.rootWindowInsets.isVisible(WindowInsets.Type.statusBars()))
        // setValue notifies active observers synchronously, so the page has turned before the
        // assert without a settle.
        viewModel.pageSwitch.value = true
        assertEquals(1, activity.findViewById<ViewPager2>(R.id.viewPager).currentItem)
    }

    @Test
    fun messageBannerShowsAndTapClearsItAndHomeSettingsOpenPicker() {
        val activity = Host.start().get()
        // The observer runs synchronously, so the banner is already visible with this text.
        activity.viewModel.message.value = "Saved"
        val banner = activity.findViewById<View>(R.id.messageLayout)
        assertEquals(View.VISIBLE, banner.visibility)
        assertEquals("Saved", activity.findViewById<TextView>(R.id.messageTextView).text.toString())
        banner.performClick()
        Host.settle()
        assertEquals(View.GONE, banner.visibility)
        // A tap clears the message to the empty string and hides the banner.
        assertEquals("", activity.viewModel.message.value)

        val viewModel = ViewModelProvider(activity)[HomeViewModel::class.java]
        // false starts nothing; only true opens the home settings screen.
        viewModel.settingsOpened.value = false
        assertNull(started())
        viewModel.settingsOpened.value = true
        assertEquals(Settings.ACTION_HOME_SETTINGS, started()!!.action)
    }

    @Test
    fun powerBroadcastsReachTheBatteryMeter() {
        battery(BatteryManager.EXTRA_LEVEL to 50, BatteryManager.EXTRA_SCALE to 100, BatteryManager.EXTRA_PLUGGED to 0)
        val activity = Host.start().get()
        // Plain connect and disconnect broadcasts reach the receiver MainActivity registered, and
        // they flip the meter's charging flag.
        app.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED))
        Host.settle()
        assertTrue(charging(activity))
        app.sendBroadcast(Intent(Intent.ACTION_POWER_DISCONNECTED))
        Host.settle()
        assertFalse(charging(activity))
    }
}
