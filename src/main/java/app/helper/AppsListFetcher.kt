/*
 * Collects every launchable activity across all of the device's user profiles on the IO dispatcher
 * and turns each into an AppModel carrying label, package, profile handle, a locale collation key
 * and icon. Activities from one hard-coded package are left out, and the list is put in AppModel's
 * natural order. Any exception ends the scan, and the method still returns what was gathered up to
 * that point.
 */
package app.helper

import android.content.Context
import android.content.pm.LauncherApps
import android.os.UserManager
import app.launcher.model.AppModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.text.Collator

suspend fun getAppsList(context: Context): List<AppModel> {
    return withContext(Dispatchers.IO) {
        val apps = ArrayList<AppModel>()

        try {
            val userManager: UserManager = context.getSystemService(Context.USER_SERVICE) as UserManager
            val launcher: LauncherApps = context.getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps
            val profiles = userManager.userProfiles
            val collator = Collator.getInstance()

            for (profile in profiles) {
                // A null package name asks for the activities of every package in this profile.
                val activityList = launcher.getActivityList(null, profile)

                for (info in activityList) {
                    if (info.applicationInfo.packageName != "com.dalnomex.launcher") {
                        val appName = info.label.toString()
                        val appPackage = info.applicationInfo.packageName
                        val appUserHandle = profile
                        val appNameKey = collator.getCollationKey(info.label.toString())
                        val appIcon = info.getIcon(0)

                        apps.add(AppModel(appName, appPackage, appUserHandle, appNameKey, appIcon))
                    }
                }
            }

            if (apps.size > 1) {
                apps.sort()
            }
        } catch (e: java.lang.Exception) {
        }

        apps
    }
}
