/*
 * Robolectric tests of the drawer page. They cover label sorting and profile marks, search
 * filtering, and the drag on the list that collapses search. They also cover tap to launch, long
 * press to open the sheet, and the tap-and-hold hint. drawer() installs the apps, including this
 * launcher's own package, and turns the pager to page 1. The helpers read rows from the list's
 * laid-out children.
 */
package com.dalnomex.launcher

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.launcher.ui.HomeViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

// Native graphics: LauncherActivityInfo trims labels by glyphs, which legacy graphics lack.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DrawerTest {
    private fun drawer(): MainActivity {
        Host.installExampleApps()
        // A lowercase label checks that sorting is not plain character order: "alarm" comes before
        // "Calculator".
        Host.install("alarm", "com.example.alarm")
        // This is the launcher's own package, which the expected list leaves out.
        Host.install("Launcher", "com.dalnomex.launcher")
        val activity = Host.start().get()
        activity.findViewById<ViewPager2>(R.id.viewPager).currentItem = 1
        Host.settle()
        return activity
    }

    private fun MainActivity.rows(): List<View> {
        val list = findViewById<RecyclerView>(R.id.recyclerView)
        // Only laid-out children are returned, so every row must fit on screen.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun MainActivity.labels() = Host.labels(this, R.id.recyclerView)

    /**
     * single throws if no row, or more than one row, has that label.
     */
    private fun MainActivity.row(label: String) =
        rows().single { it.findViewById<TextView>(R.id.appTitle).text.toString() == label }.findViewById<View>(R.id.appTitle)

    private fun MainActivity.hint() = findViewById<View>(R.id.tapAndHoldHint)

    private fun MainActivity.showHint() {
        ViewModelProvider(this)[HomeViewModel::class.java].hintVisible.value = true
        Host.settle()
        assertEquals(View.VISIBLE, hint().visibility)
    }

    private fun MainActivity.dragList() {
        val list = findViewById<RecyclerView>(R.id.recyclerView)
        val t = SystemClock.uptimeMillis()
        // A 100-pixel downward drag from y 50 to 150, with events 20 ms apart that all share down
        // time t.
        listOf(MotionEvent.ACTION_DOWN to 50f, MotionEvent.ACTION_MOVE to 150f, MotionEvent.ACTION_UP to 150f)
            .forEachIndexed { i, (action, y) -> list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20L * i, action, 50f, y, 0)) }
        Host.settle()
    }

    @Test
    fun listsAppsOfEveryProfileByCollationWithoutThisLauncher() {
        val activity = drawer()
        // "Launcher" is absent, and only the fourth row, Mail, shows the other-profile indicator.
        assertEquals(listOf("alarm", "Calculator", "Camera", "Mail"), activity.labels())
        assertEquals(listOf(View.GONE, View.GONE, View.GONE, View.VISIBLE),
            activity.rows().map { it.findViewById<View>(R.id.otherProfileIndicator).visibility })
    }

    @Test
    fun searchFiltersByLabelAndADragAtTheTopCollapsesIt() {
        val activity = drawer()
        val search = activity.findViewById<SearchView>(R.id.search)
        search.isIconified = false
        // The upper-case query still finds both labels containing "ca"; "zz" then finds none.
        search.setQuery("CA", false)
        Host.settle()
        assertEquals(listOf("Calculator", "Camera"), activity.labels())
        search.setQuery("zz", false)
        Host.settle()
        assertEquals(listOf<String>(), activity.labels())

        activity.dragList()
        // The drag on the list empties the query and iconifies the box, and all four apps are
        // listed again.
        assertEquals("", search.query.toString())
        assertTrue(search.isIconified)
        assertEquals(4, activity.labels().size)
    }

    @Test
    fun tapLaunchesTheAppAndLongPressOpensItsSheet() {
        val activity = drawer()
        activity.row("Camera").performClick()
        assertEquals("org.example.camera", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.packageName)
        activity.row("Mail").performLongClick()
        Host.settle()
        assertEquals("Mail", Host.sheet(activity)!!.requireView().findViewById<TextView>(R.id.title).text.toString())

        // a press held past the long-press time launches nothing when it is let go
        Host.sheet(activity)!!.dismiss()
        val calculator = activity.row("Calculator")
        val t = SystemClock.uptimeMillis()
        calculator.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        // The main looper advances a full second while the press is held, past the long-press
        // time, before the up event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        calculator.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 5f, 5f, 0))
        Host.settle()
        // The long press took the gesture, so releasing it records no started activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun hintShowsOnRequestAndHidesOnTapScrollOrRowAction() {
        val activity = drawer()
        // Each hiding path is checked after the hint is shown again through hintVisible.
        activity.showHint()
        activity.hint().performClick()
        assertEquals(View.GONE, activity.hint().visibility)
        activity.showHint()
        activity.dragList()
        assertEquals(View.GONE, activity.hint().visibility)
        activity.showHint()
        activity.row("alarm").performClick()
        assertEquals(View.GONE, activity.hint().visibility)
        activity.showHint()
        activity.row("alarm").performLongClick()
        assertEquals(View.GONE, activity.hint().visibility)
    }
}
