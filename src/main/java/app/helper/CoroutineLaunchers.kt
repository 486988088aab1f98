package app.helper

import android.content.Context
import android.content.Intent
import android.content.pm.LauncherApps
import android.content.res.Resources
import android.net.Uri
import android.os.Process
import android.os.UserHandle
import android.provider.Settings
import kotlin.math.roundToInt

fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()

/**
 * Opens the system's details screen of the package for that user: directly for this user, through
 * LauncherApps for another profile (which needs one of the package's launcher activities).
 */
fun openAppInfo(context: Context, user: UserHandle, packageName: String) {
    if (user == Process.myUserHandle()) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } else {
        val launcher = context.getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps
        launcher.getActivityList(packageName, user).firstOrNull()?.let {
            launcher.startAppDetailsActivity(it.componentName, user, null, null)
        }
    }
}
