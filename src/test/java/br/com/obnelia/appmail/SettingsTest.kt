// The account's display name and signature, removing an account, logging out of
// all, the app lock asked at the next start (and suggested by the mailbox's reminder), and the kept theme.
package br.com.obnelia.appmail

import android.Manifest
import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import app.account.AccountManager
import app.mail.download.HostKeyStore
import app.mail.download.ScreenProtection
import app.mail.stories.ThemeManager
import br.com.obnelia.appmail.model.Account
import mailserver.MailServer
import org.jsoup.Jsoup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import testsupport.AppServer
import java.util.concurrent.TimeUnit

/**
 * Every test signs in one account against its own server; tests that touch process-wide statics
 * (the broadcast manager, AppCompat's delegates, the night mode) reset them so later tests start
 * clean.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private lateinit var server: MailServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        HostKeyStore.install()
        server = AppServer.start()
        // The notification permission is granted to the test application before any screen starts.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        signIn("ana@mail.example")
    }

    @After
    fun tearDown() = AppServer.stop(server)

    private fun signIn(email: String) {
        val account = server.store.account(email)!!
        // The token comes from the server's store, so the app's requests authenticate against it;
        // copying the display name locally matters because accountSettings builds its Account from
        // AccountManager's name.
        AccountManager.addAccount(account.email, server.store.newToken(account), subscribeTokenRegistration = false)
        AccountManager.setUserName(account.email, account.displayName)
    }

    /**
     * Polls up to 150 rounds, each 100 ms of looper time plus 20 ms of real sleep, and returns the
     * first non-null result or null; callers turn a condition into a value with takeIf, e.g.
     * isFinishing.takeIf { it } yields true once finishing and null before.
     */
    private fun <T> waitFor(what: () -> T?): T? {
        repeat(150) {
            what()?.let { return it }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
        return null
    }

    /**
     * A RecyclerView binds no rows until it is measured and laid out, so childCount would be zero;
     * the 10000 px height lets rows far below one screen bind too.
     */
    private fun Activity.list(id: Int) = findViewById<RecyclerView>(id).apply { measure(0, 0); layout(0, 0, 1080, 10000) }

    /**
     * findViewsWithText matches case-insensitive containment, so a label only has to occur inside
     * a row's text; only rows bound by the layout above are searched.
     */
    private fun RecyclerView.rowWithText(text: String): View? = (0 until childCount).map { getChildAt(it) }.firstOrNull { row ->
        ArrayList<View>().also { row.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty()
    }

    private fun confirmDialog() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling after the positive button runs the work the click posts before the caller checks
        // results.
        ShadowLooper.idleMainLooper()
    }

    private fun accountSettings(email: String): AccountConfigActivity {
        // The screen gets the account as an Account extra carrying the name AccountManager holds
        // now, so a rename has to update AccountManager for a new screen to show it.
        val intent = Intent(app, AccountConfigActivity::class.java).putExtra("account", Account(email, AccountManager.getUserName(email)))
        return Robolectric.buildActivity(AccountConfigActivity::class.java, intent).setup().get()
    }

    private fun rename(to: String): AccountConfigActivity {
        val activity = accountSettings("ana@mail.example")
        activity.list(R.id.list).rowWithText("Ana Souza")!!.findViewById<View>(R.id.action_area).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<EditText>(R.id.et_dialog_rename_text)!!.setText(to)
        // The row is found by the account's current display name, so rename() only works while the
        // local name is still the one signIn stored.
        confirmDialog()
        return activity
    }

    @Test
    fun theQuotaTheStartBroughtShowsInTheAccountSettings() {
        AccountManager.setCurrentEmail("ana@mail.example")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The splash starting its next screen shows the start's server requests, including the
        // quota, have been handled.
        waitFor { shadowOf(splash).nextStartedActivity }
        // The server's kilobytes: ana's 1 GB shows as 1024 MB.
        assertNotNull(waitFor {
            // The settings screen reads the quota when it opens, so each poll builds a new one;
            // the row is matched by containment, so only this part of the usage line has to
            // appear.
            accountSettings("ana@mail.example").also { ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS) }.list(R.id.list).rowWithText("de 1024 MB usados")
        })
    }

    @Test
    fun changingTheDisplayNameReachesTheServer() {
        val activity = rename("Ana S. Souza")
        // The server's store is checked first, then the rebuilt list, and last the local name,
        // which must match once the list shows it.
        assertNotNull(waitFor { server.store.account("ana@mail.example")!!.displayName.takeIf { it == "Ana S. Souza" } })
        assertNotNull(waitFor { activity.list(R.id.list).rowWithText("Ana S. Souza") })
        assertEquals("Ana S. Souza", AccountManager.getUserName("ana@mail.example"))
    }

    @Test
    fun anEmptyNameIsRefused() {
        val activity = rename("")
        // Only a dialog with a non-empty message counts, so the rename dialog still on top does
        // not end the wait early.
        val message = waitFor {
            (ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message))?.text?.toString()?.takeIf { it.isNotEmpty() }
        }
        assertEquals(activity.getString(R.string.change_name), message)
        assertEquals("Ana Souza", server.store.account("ana@mail.example")!!.displayName)
        // A refused name changes neither the server's copy nor the local one.
        assertEquals("Ana Souza", AccountManager.getUserName("ana@mail.example"))
    }

    @Test
    fun theSignatureIsImportedFromTheServer() {
        val settings = accountSettings("ana@mail.example")
        settings.list(R.id.list).rowWithText(settings.getString(R.string.option_config_signature))!!
            .findViewById<View>(R.id.click_area).performClick()
        val intent = shadowOf(settings).nextStartedActivity
        val activity = Robolectric.buildActivity(SignatureActivity::class.java, intent).setup().get()
        activity.findViewById<View>(R.id.importText).performClick()
        // The import fetches the signature from the server, and the toast marks its arrival before
        // the editor's page is read.
        assertEquals(activity.getString(R.string.application_signature_imported), waitFor { ShadowToast.getTextOfLatestToast() })
        val editor = activity.findViewById<WebView>(R.id.scroll_web_view)
        // The HTML last handed to the editor's WebView is the page with the imported signature in
        // it.
        val html = shadowOf(editor).lastLoadDataWithBaseURL.data
        assertTrue(html, html.contains("<p>Ana Souza</p>"))

        // Saved: the page's script is the host's; the test answers its getHtml() as the page does, with the
        // signature's content (what the signature page's editor holds).
        shadowOf(activity).clickMenuItem(R.id.save_new_signature)
        val content = Jsoup.parse(html).getElementById("content-all-uol")!!.html()
        // evaluateJavascript hands its callback a JSON value, so the Base64 text is wrapped in
        // double quotes; NO_WRAP keeps the encoding free of line breaks that would split that
        // string.
        waitFor { shadowOf(editor).takeIf { it.lastEvaluatedJavascript == "getHtml()" }?.lastEvaluatedJavascriptCallback }!!
            .onReceiveValue("\"${Base64.encodeToString(content.toByteArray(), Base64.NO_WRAP)}\"")
        // The save ends by closing the screen; only then is the local signature checked.
        waitFor { activity.isFinishing.takeIf { it } }
        assertEquals("<p>Ana Souza</p>", AccountManager.getSignature("ana@mail.example"))
    }

    @Test
    fun turningProtectionOnMakesTheNextStartAskForTheCredential() {
        val keyguard = app.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // Both the keyguard and device checks are marked secure, so the app sees a credential it
        // can ask for.
        shadowOf(keyguard).setIsKeyguardSecure(true)
        shadowOf(keyguard).setIsDeviceSecure(true)
        val settings = Robolectric.buildActivity(ConfigActivity::class.java).setup().get()
        settings.list(R.id.list).rowWithText(settings.getString(R.string.settings_protect))!!
            .findViewById<View>(R.id.actionLayout).performClick()

        // The next launch goes to ProtectActivity instead of the mailbox, and that screen starts
        // the system's confirm-credential action.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val protect = shadowOf(splash).nextStartedActivity
        assertEquals(ProtectActivity::class.java.name, protect.component?.className)
        val lock = Robolectric.buildActivity(ProtectActivity::class.java, protect).setup().get()
        assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, shadowOf(lock).nextStartedActivity.action)
    }

    @Test
    fun theMailboxsLockReminderTurnsProtectionOn() {
        // Only the keyguard is marked secure here, and that is enough for the mailbox to show its
        // lock reminder.
        shadowOf(app.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).setIsKeyguardSecure(true)
        val box = Robolectric.buildActivity(BoxActivity::class.java).setup().get()
        // Idling lets the reminder fragment's transaction commit, so the tag lookup below finds
        // it.
        ShadowLooper.idleMainLooper()
        val reminder = box.supportFragmentManager.findFragmentByTag("lockAlert")!!
        reminder.requireView().findViewById<View>(R.id.primary_button3).performClick()
        assertTrue(ScreenProtection.instance.isProtectActive)
    }

    @Test
    fun removingAnAccountLeavesTheOtherSignedIn() {
        signIn("bruno@mail.example")
        // A saved storage token lets the test check that removing the account clears it to an
        // empty string.
        AccountManager.saveStorageToken("bruno@mail.example", "drive-bruno") // as a response's new_storage_token does
        val activity = accountSettings("bruno@mail.example")
        activity.list(R.id.list).rowWithText(activity.getString(R.string.logout_dialog_title))!!
            .findViewById<View>(R.id.click_area).performClick()
        confirmDialog()
        // Only the removed account leaves; the remaining one becomes current and the settings
        // screen closes.
        assertEquals(setOf("ana@mail.example"), AccountManager.getEmails())
        assertEquals("ana@mail.example", AccountManager.getCurrentEmail())
        assertTrue(activity.isFinishing)
        assertEquals("", AccountManager.getStorageToken("bruno@mail.example")) // no X-Storage-Token left for a later sign-in
    }

    /** AppMail keeps its LocalBroadcastManager, and so the JVM's first test application, in a static: give it this test's. */
    private fun useThisApplicationsBroadcasts() {
        // Clearing LocalBroadcastManager's static instance makes getInstance(app) build one bound
        // to this test's application, and writing the Lazy's backing field makes AppMail return
        // that instance.
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        val kept = AppMail.getLocalBroadcastManagerLazy()
        kept.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(kept, LocalBroadcastManager.getInstance(app))
    }

    @Test
    fun logOutOfAllReturnsToTheLoginScreen() {
        signIn("bruno@mail.example")
        useThisApplicationsBroadcasts()
        // Receivers are registered twice, as after two sign-ins; the double assert below shows one
        // logout-all still starts only one login screen.
        AppMail.registerReceivers() // as the sign-in does
        AppMail.registerReceivers() // and a second account's sign-in
        val settings = Robolectric.buildActivity(ConfigActivity::class.java).setup().get()
        // This row takes the click on itself, not on an inner click area as the account rows do.
        settings.list(R.id.list).rowWithText(settings.getString(R.string.settings_logout_all))!!.performClick()
        confirmDialog()
        assertFalse(AccountManager.hasAccounts())
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
        assertNull(shadowOf(app).nextStartedActivity) // one login screen
    }

    /** AppCompat recreates every activity it still knows on a night-mode change; earlier tests' ones are dead. */
    private fun forgetEarlierActivities() =
        (AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }.get(null) as MutableCollection<*>).clear()

    @Test
    fun theThemeChoiceIsKept() {
        // Earlier tests' activities are dropped first, so the night-mode change only recreates
        // activities this test built.
        forgetEarlierActivities()
        val settings = Robolectric.buildActivity(ConfigActivity::class.java).setup().get()
        settings.list(R.id.list).rowWithText(settings.getString(R.string.settings_theme))!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.appearance_radio_night).performClick()
        // A new ThemeManager reads the stored choice, so the equality shows the theme was saved,
        // not just held by the dialog.
        assertEquals(ThemeManager.ThemeOption.NIGHT, ThemeManager().theme)

        val again = Robolectric.buildActivity(ConfigActivity::class.java).setup().get()
        // A freshly built settings screen shows the night label, read back from storage.
        assertNotNull(again.list(R.id.list).rowWithText(again.getString(R.string.theme_night)))
        forgetEarlierActivities()
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) // the mode is static: leave the next test the default
    }
}
