/*
 * Wraps one private SharedPreferences file that holds display flags and the saved home-screen app
 * list. saveHomeApps writes the list as Gson JSON under the home-apps key. getHomeApps reads it
 * back as a JSON array and rebuilds each entry from its label, packageName and user fields. When
 * any of these is missing, it looks up installed activities by whatever stored value matches a
 * package-name pattern.
 */
package app.launcher.model

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.LauncherApps
import android.os.UserHandle
import android.os.UserManager
import com.google.gson.Gson
import app.util.typetoken.TypeToken
import org.json.JSONArray
import org.json.JSONTokener
import java.io.StringWriter
import java.text.Collator
import java.util.regex.Pattern

class AppListStore(val context: Context) {
    val prefsFileName: String = "com.example.launcher"
    @JvmField val firstOpenKey: String = "FIRST_OPEN"
    val firstSettingsOpenKey: String = "FIRST_SETTINGS_OPEN"
    @JvmField val statusBarKey: String = "STATUS_BAR"
    @JvmField val dateTimeKey: String = "DATE_TIME"
    @JvmField val batteryKey: String = "BATTERY"
    @JvmField val appThemeKey: String = "APP_THEME"
    val homeAppsKey: String = "HOME_APPS"
    @JvmField val prefs: SharedPreferences = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE)

    fun isStatusBarShown(): Boolean {
        // An unset flag means hidden here, while date/time and battery below default to shown.
        return prefs.getBoolean(statusBarKey, false)
    }

    fun isDateTimeShown(): Boolean {
        return prefs.getBoolean(dateTimeKey, true)
    }

    fun isBatteryShown(): Boolean {
        return prefs.getBoolean(batteryKey, true)
    }

    fun getHomeApps(): List<AppModel> {
        val jsonString = prefs.getString(homeAppsKey, null)
        val apps = ArrayList<AppModel>()

        if (jsonString != null) {
            // The stored text must parse to a JSON array of objects, otherwise this cast or
            // getJSONObject throws out of the method.
            val json = JSONTokener(jsonString).nextValue() as JSONArray
            val fetchedHomeApps = json.let { jsonArray ->
                (0 until jsonArray.length()).map { jsonArray.getJSONObject(it) }
            }

            for (jsonObject in fetchedHomeApps) {
                val keys = jsonObject.keys()
                var label = ""
                var packageName = ""
                var user: UserHandle? = null

                for (key in keys) {
                    when (key) {
                        "label" -> label = jsonObject.getString(key)
                        "packageName" -> packageName = jsonObject.getString(key)
                        "user" -> {
                            val jsonUser = jsonObject.getString(key)
                            // getString gives the value's JSON text, which Gson turns back into a
                            // UserHandle using the token's type.
                            user = Gson().fromJson(jsonUser, UserHandleToken().type)
                        }
                    }
                }

                // Entries rebuilt from stored fields get no collation key or icon.
                if (label.isNotEmpty() && packageName.isNotEmpty() && user != null) {
                    apps.add(AppModel(label, packageName, user, null, null))
                } else {
                    var fallbackValue: String = ""

                    // Fall back to any stored value that looks like a package name
                    val fallbackKeys = jsonObject.keys()
                    for (fallbackKey in fallbackKeys) {
                        fallbackValue = jsonObject.getString(fallbackKey)

                        // Every stored value is tried, so one entry can add several apps when more
                        // than one value names an installed package.
                        if (fallbackValue.contains('.', ignoreCase = false)) {
                            // A match needs at least two dot-separated segments, each starting
                            // with a letter: com.example.app passes, while 1.2 or a value with
                            // spaces fails.
                            val pattern = Pattern.compile("^(?:[a-zA-Z]+(?:\\d*[a-zA-Z_]*)*)(?:\\.[a-zA-Z]+(?:\\d*[a-zA-Z_]*)*)+\$")
                            val isPackageName = pattern.matcher(fallbackValue).find()

                            if (isPackageName) {
                                try {
                                    val userManager = context.getSystemService(Context.USER_SERVICE) as UserManager
                                    val launcher = context.getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps
                                    val profiles = userManager.userProfiles
                                    val collator = Collator.getInstance()

                                    for (profile in profiles) {
                                        // Here the package name limits the lookup, and every
                                        // activity it has in each profile is added with full data.
                                        val activityList = launcher.getActivityList(fallbackValue, profile)
                                        for (info in activityList) {
                                            val appName = info.label.toString()
                                            val appPackage = info.applicationInfo.packageName
                                            val appUserHandle: UserHandle = profile
                                            val appNameKey = collator.getCollationKey(info.label.toString())
                                            val appIcon = info.getIcon(0)

                                            apps.add(AppModel(appName, appPackage, appUserHandle, appNameKey, appIcon))
                                        }
                                    }
                                }
                                catch (e: java.lang.Exception) {
                                }
                            }
                        }
                    }
                }
            }
        }

        return apps
    }

    fun saveHomeApps(list: List<AppModel>) {
        val gson = Gson()

        val json = StringWriter()
        // The list is serialized with its runtime class, so the stored field names are whatever
        // Gson produces for AppModel.
        gson.toJson(list, list.javaClass, json)

        val store = json.toString()

        // apply writes asynchronously, but a later getHomeApps on the same prefs object already
        // sees the new value.
        prefs.edit().putString(homeAppsKey, store).apply()
    }

    /**
     * Supplies the UserHandle type that getHomeApps passes to Gson when decoding the user field.
     */
    class UserHandleToken : TypeToken<UserHandle>()
}
