/*
 * Draws each screen into a bitmap, which is why the test uses native graphics. One test walks from
 * home to the drawer, opens the action sheet of the first drawer row by long-pressing it, closes
 * it and navigates to settings, settling after every step so each shot shows a finished screen.
 */
package com.dalnomex.launcher

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.BatteryManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command's example: the host installs a few apps, starts the launcher and writes
 * target/screens/home.png, drawer.png, action-sheet.png and settings.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartExample {
    @Test
    fun start() {
        Host.installExampleApps()
        val battery = Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 87)
        // A sticky broadcast of 87 out of 100, sent before start, so a battery receiver registered
        // during start gets this charge right away.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery.putExtra(BatteryManager.EXTRA_SCALE, 100))
        val activity = Host.start().get()
        shot(activity.window.decorView, null, "home")

        activity.findViewById<ViewPager2>(R.id.viewPager).currentItem = 1
        Host.settle()
        shot(activity.window.decorView, null, "drawer")

        // The first drawer row must already be bound; !! fails the run otherwise.
        val row = activity.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!
        row.itemView.findViewById<View>(R.id.appTitle).performLongClick()
        Host.settle()
        val sheet = Host.sheet(activity)!!
        // The sheet lives in its own dialog window, so its decor view is drawn over the activity's
        // on the same canvas.
        shot(activity.window.decorView, sheet.requireDialog().window!!.decorView, "action-sheet")

        // Dismissed and settled first so the sheet does not show in the settings shot.
        sheet.dismiss()
        Host.settle()
        Host.navHost(activity).navController.navigate(R.id.action_mainFragment_to_settingsFragment)
        Host.settle()
        shot(activity.window.decorView, null, "settings")
    }

    private fun shot(screen: View, dialog: View?, name: String) {
        // The bitmap takes the activity window's size; a dialog view is drawn from the same
        // origin, without offset.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        screen.draw(canvas)
        dialog?.draw(canvas)
        val file = File("target/screens/$name.png")
        // The path is relative to the working directory, and its folder is created when missing.
        file.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("wrote ${file.absolutePath}")
    }
}
