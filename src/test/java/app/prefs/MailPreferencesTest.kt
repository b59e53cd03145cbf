/*
 * Checks MailPreferences on the application context in two ways. Keys never written must return
 * the caller's default, or an empty string or set where no default is passed. Values written
 * through one instance must read back through a new one, so they live in the underlying store
 * rather than in the object. Robolectric resets the application between tests, so the first test
 * starts with nothing stored.
 */
package app.prefs

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** What the app's preference keys store and read back, and what they give before anything is stored. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MailPreferencesTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun unsetKeysGiveTheCallersDefaults() {
        val prefs = MailPreferences(context)
        // getString and getStringSet take no default here. An unset key gives an empty string and
        // an empty set.
        assertEquals("", prefs.getString(PreferenceKey.CURRENT_EMAIL))
        assertEquals(emptySet<String>(), prefs.getStringSet(PreferenceKey.EMAILS))
        assertFalse(prefs.getBoolean(PreferenceKey.ONBOARDING_FINISH, false))
        // A default of true comes back unchanged, which shows that the caller's default wins for
        // an unset key.
        assertTrue(prefs.getBoolean(PreferenceKey.SCHEDULER_PAYMENT_ACTIVE, true))
        assertEquals(0L, prefs.getLong(PreferenceKey.LOCK_ALERT_SCHEDULED_TIME, 0L))
    }

    @Test
    fun storedValuesOutliveTheInstanceThatWroteThem() {
        MailPreferences(context).apply {
            setStringSet(PreferenceKey.EMAILS, setOf("ana@mail.example", "bia@correio.example"))
            setString(PreferenceKey.CURRENT_EMAIL, "ana@mail.example")
            setInt(PreferenceKey.SESSION_COUNTER, 3)
            setBoolean(PreferenceKey.IS_RATED, true)
        }
        val again = MailPreferences(context)
        assertEquals(setOf("ana@mail.example", "bia@correio.example"), again.getStringSet(PreferenceKey.EMAILS))
        assertEquals("ana@mail.example", again.getString(PreferenceKey.CURRENT_EMAIL))
        assertEquals(3, again.getInt(PreferenceKey.SESSION_COUNTER, 0))
        assertTrue(again.getBoolean(PreferenceKey.IS_RATED, false))
        // Each key keeps its own value: the counter did not touch the theme.
        assertEquals(-1, again.getInt(PreferenceKey.APP_THEME, -1))
    }
}
