/*
 * Robolectric tests of the action sheet that a long press opens on an app row, on both pager
 * pages. Each test installs the example apps and starts MainActivity through Host, then clicks
 * through the sheet. It checks the sheet's texts and buttons, the home apps saved in AppListStore,
 * the home list and the intents that were started.
 */
package com.dalnomex.launcher

import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.launcher.model.AppListStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ActionSheetTest {
    private lateinit var activity: MainActivity

    private fun list(id: Int) = activity.findViewById<RecyclerView>(id)

    private fun labels(id: Int) = Host.labels(activity, id)

    // long-presses the row with that label on the page's list and returns the sheet's view
    private fun open(page: Int, label: String): View {
        // Page 0 holds the home list and page 1 the drawer, which decides the list id below.
        activity.findViewById<ViewPager2>(R.id.viewPager).currentItem = page
        Host.settle()
        val id = if (page == 0) R.id.recyclerViewHome else R.id.recyclerView
        // The child index is the label's position in the list, which assumes every row is laid out
        // as a child.
        list(id).getChildAt(labels(id).indexOf(label)).findViewById<View>(R.id.appTitle).performLongClick()
        Host.settle()
        // The !! fails the test at once if no sheet is showing.
        return Host.sheet(activity)!!.requireView()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun tap(sheet: View, id: Int) {
        sheet.findViewById<View>(id).performClick()
        Host.settle()
    }

    private fun start() {
        Host.installExampleApps()
        activity = Host.start().get()
    }

    @Test
    fun addToHomeThenRemoveFromHome() {
        start()
        var sheet = open(1, "Camera")
        assertEquals("Camera", sheet.text(R.id.title))
        assertNotNull(sheet.findViewById<TextView>(R.id.title).compoundDrawables[0])
        assertEquals("Add to home", sheet.text(R.id.addToHome))
        // Adding from the drawer dismisses the sheet and saves the app; the home list on page 0
        // then shows it.
        tap(sheet, R.id.addToHome)
        assertNull(Host.sheet(activity))
        assertEquals(listOf("Camera"), AppListStore(activity).getHomeApps().map { it.label })
        sheet = open(0, "Camera")
        assertEquals(listOf("Camera"), labels(R.id.recyclerViewHome))
        assertEquals("Remove from home", sheet.text(R.id.addToHome))
        tap(sheet, R.id.addToHome)
        // An empty list of strings equals any empty list, so this also checks the list of home
        // apps.
        assertEquals(listOf<String>(), AppListStore(activity).getHomeApps())
        assertEquals(listOf<String>(), labels(R.id.recyclerViewHome))
    }

    @Test
    fun reorderOnlyOnHomePageTurnsOnEditMode() {
        start()
        var sheet = open(1, "Mail")
        // Reorder is hidden in the drawer's sheet and shown only for an app on the home page.
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.reorder).visibility)
        tap(sheet, R.id.addToHome)
        sheet = open(0, "Mail")
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.reorder).visibility)
        tap(sheet, R.id.reorder)
        assertNull(Host.sheet(activity))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.editModeBackground).visibility)
    }

    @Test
    fun appInfoUninstallAndClose() {
        start()
        tap(open(1, "Calculator"), R.id.appInfo)
        // App info is read from the application's shadow. Uninstall, which the activity starts for
        // a result, is read from the activity's shadow further down.
        val info = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.action)
        assertEquals("package:com.example.calculator", info.dataString)
        assertNull(Host.sheet(activity))

        tap(open(1, "Calculator"), R.id.uninstall)
        val uninstall = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.intent.action)
        assertEquals("package:com.example.calculator", uninstall.intent.dataString)
        assertTrue(uninstall.intent.getBooleanExtra(Intent.EXTRA_RETURN_RESULT, false))
        assertNull(Host.sheet(activity))

        tap(open(1, "Calculator"), R.id.close)
        assertNull(Host.sheet(activity))
    }
}
