/*
 * Tests the app list store and app model without starting the launcher: home apps written to and
 * read back from shared preferences, fallbacks for incomplete stored JSON, the settings keys and
 * their defaults, ordering and equality of apps, the type token, and the fake home activity's
 * layout. Each test gets its own store over that test's application.
 */
package com.dalnomex.launcher

import android.graphics.drawable.ColorDrawable
import android.os.Process
import android.os.UserHandle
import android.view.ViewGroup
import android.widget.FrameLayout
import app.launcher.model.AppListStore
import app.launcher.model.AppModel
import app.util.typetoken.TypeToken
import com.dalnomex.launcher.helper.FakeHomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.text.Collator

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ModelTest {
    private val store by lazy { AppListStore(RuntimeEnvironment.getApplication()) }
    private val me = Process.myUserHandle()

    @Test
    fun homeAppsAreSavedAndReadBack() {
        // Each entry is read back as label, package and user id, so Mail saved under user 10 reads
        // as "Mail com.example.mail 10" and Camera under this user as user 0.
        store.saveHomeApps(listOf(AppModel("Mail", "com.example.mail", UserHandle.of(10), null, null),
            AppModel("Camera", "org.example.camera", me, null, null)))
        assertEquals(listOf("Mail com.example.mail 10", "Camera org.example.camera 0"),
            store.getHomeApps().map { "${it.label} ${it.packageName} ${it.user.identifier}" })
    }

    @Test
    fun incompleteEntriesFallBackToValuesThatLookLikePackageNames() {
        Host.installExampleApps()
        // Mail is now installed for this user as well as in the work profile, so a bare package
        // name can match two users.
        Host.install("Mail", "com.example.mail")
        store.prefs.edit().putString("HOME_APPS",
            """[{"label":"","packageName":"com.example.mail"},{"label":"Camera","note":"1app.x","other":"org.example.camera"}]""").apply()
        // The entry with an empty label becomes one Mail row for each user that has it, labelled
        // from the installed app; the entry without packageName resolves to the camera through its
        // "other" value, not "1app.x".
        assertEquals(listOf("Mail 0", "Mail 10", "Camera 0"), store.getHomeApps().map { "${it.label} ${it.user.identifier}" })

        store.prefs.edit().putString("HOME_APPS", """{"label":"Mail"}""").apply()
        // A JSON object where an array is expected throws instead of giving an empty list.
        assertThrows(ClassCastException::class.java) { store.getHomeApps() }
    }

    @Test
    fun settingsKeysAndDefaults() {
        // The keys are the literal preference names, which other tests write to directly.
        assertEquals(listOf("STATUS_BAR", "DATE_TIME", "BATTERY", "APP_THEME"),
            listOf(store.statusBarKey, store.dateTimeKey, store.batteryKey, store.appThemeKey))
        // With nothing stored, the status bar is hidden while date, time and battery are shown.
        assertFalse(store.isStatusBarShown())
        assertTrue(store.isDateTimeShown() && store.isBatteryShown())
        store.prefs.edit().putBoolean("STATUS_BAR", true).putBoolean("DATE_TIME", false).putBoolean("BATTERY", false).apply()
        assertTrue(store.isStatusBarShown() && !store.isDateTimeShown() && !store.isBatteryShown())
    }

    @Test
    fun appsSortByCollationKeyWhenBothHaveOneElseByLabelIgnoringCase() {
        val collator = Collator.getInstance()
        val a = AppModel("a", "p.a", me, collator.getCollationKey("z"), null)
        val b = AppModel("B", "p.b", me, collator.getCollationKey("y"), null)
        // Both apps have a collation key, so the order follows the keys: "z" sorts after "y" even
        // though label "a" would sort before "B".
        assertTrue(a > b)
        // Without a key on one side, labels are compared ignoring case: "a" before "B", where a
        // plain code-point comparison would put "B" (66) before "a" (97).
        assertTrue(AppModel("a", "p.a", me, null, null) < b)
    }

    @Test
    fun equalityCoversAllFiveFields() {
        val icon = ColorDrawable()
        val key = Collator.getInstance().getCollationKey("a")
        assertEquals(AppModel("a", "p.a", me, key, icon), AppModel("a", "p.a", me, key, icon))
        // ColorDrawable does not override equals, so a second drawable with the same colour still
        // makes the models unequal: icons compare by identity.
        assertNotEquals(AppModel("a", "p.a", me, key, icon), AppModel("a", "p.a", me, key, ColorDrawable()))
        assertNotEquals(AppModel("a", "p.a", me, key, icon), AppModel("a", "p.a", UserHandle.of(10), key, icon))
    }

    /**
     * Kotlin's MutableList<String> reaches Java reflection as java.util.List<java.lang.String>,
     * which the test below checks.
     */
    open class Words : TypeToken<MutableList<String>>()
    /**
     * Raw adds no type argument of its own: its direct superclass is Words, not TypeToken, and
     * constructing it is expected to fail.
     */
    class Raw : Words()

    @Test
    fun typeTokenCapturesTheGenericTypeAndFailsOnARawSubclass() {
        assertEquals(UserHandle::class.java, AppListStore.UserHandleToken().type)
        assertEquals("java.util.List<java.lang.String>", Words().type.typeName)
        assertEquals("Missing type parameter.", assertThrows(RuntimeException::class.java) { Raw() }.message)
    }

    @Test
    fun fakeHomeActivityShowsItsLayout() {
        val activity = Robolectric.buildActivity(FakeHomeActivity::class.java).setup().get()
        // setup() runs the activity up to resumed, so the content view holds the inflated layout.
        assertTrue(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) is FrameLayout)
    }
}
