package com.dalnomex.launcher

import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.IncrementalStatesInfo
import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherActivityInfoInternal
import android.content.pm.LauncherApps
import android.content.pm.PackageInfo
import android.os.Looper
import android.os.Process
import android.os.UserHandle
import android.os.UserManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.dalnomex.launcher.ui.ActionBottomDialogFragment
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowUserManager
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.time.Duration

/**
 * The host's part of a start under Robolectric: launchable apps installed into the package manager
 * and LauncherApps, a second profile, and the launcher's activity built and resumed.
 */
object Host {
    val work: UserHandle = UserHandle.of(10)

    fun addWorkProfile() {
        val users = RuntimeEnvironment.getApplication().getSystemService(UserManager::class.java)
        shadowOf(users).addProfile(0, 10, "Work", ShadowUserManager.FLAG_MANAGED_PROFILE)
    }

    fun install(label: String, pkg: String, user: UserHandle = Process.myUserHandle()): ActivityInfo {
        val app = RuntimeEnvironment.getApplication()
        val info = ActivityInfo()
        info.packageName = pkg
        info.name = "$pkg.MainActivity"
        info.nonLocalizedLabel = label
        info.exported = true
        info.applicationInfo = ApplicationInfo()
        info.applicationInfo.packageName = pkg
        info.applicationInfo.nonLocalizedLabel = label
        // The package manager already holds this launcher itself.
        if (user == Process.myUserHandle() && pkg != app.packageName) {
            val packageInfo = PackageInfo()
            packageInfo.packageName = pkg
            packageInfo.applicationInfo = info.applicationInfo
            packageInfo.activities = arrayOf(info)
            shadowOf(app.packageManager).installPackage(packageInfo)
        }
        val launcherInfo = ReflectionHelpers.callConstructor(
            LauncherActivityInfo::class.java,
            ClassParameter.from(android.content.Context::class.java, app),
            ClassParameter.from(LauncherActivityInfoInternal::class.java,
                LauncherActivityInfoInternal(info, IncrementalStatesInfo(false, 1f, 0), user)))
        shadowOf(app.getSystemService(LauncherApps::class.java)).addActivity(user, launcherInfo)
        return info
    }

    // the start example's apps: two of this user, one of the work profile
    fun installExampleApps() {
        addWorkProfile()
        install("Calculator", "com.example.calculator")
        install("Camera", "org.example.camera")
        install("Mail", "com.example.mail", work)
    }

    fun start(): ActivityController<MainActivity> {
        // Statics outlive a test: the view model factory keeps the first test's Application, and
        // AppCompat would apply a night mode change to the activities of earlier tests.
        ReflectionHelpers.setStaticField(AndroidViewModelFactory::class.java, "_instance", null)
        ReflectionHelpers.getStaticField<MutableCollection<*>>(AppCompatDelegate::class.java, "sActivityDelegates").clear()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        settle()
        return controller
    }

    fun navHost(activity: MainActivity) = activity.supportFragmentManager.findFragmentById(R.id.navHost) as NavHostFragment

    // the action sheet, while it is open
    fun sheet(activity: MainActivity) =
        navHost(activity).childFragmentManager.fragments.filterIsInstance<ActionBottomDialogFragment>().singleOrNull()

    // the titles of the rows that a list shows
    fun labels(activity: MainActivity, list: Int): List<String> {
        val rows = activity.findViewById<RecyclerView>(list)
        return (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.appTitle).text.toString() }
    }

    // Runs the main looper, frames included, until background work (app list, filters) has
    // posted its results.
    fun settle() {
        repeat(15) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }
}
