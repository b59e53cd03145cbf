// The start from the launcher intent: with no account it reaches the login screen; with a signed-in
// account it fetches the user's info from the server and reaches the mailbox (or onboarding on the first run).
package br.com.obnelia.appmail

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.account.AccountManager
import app.mail.download.HostKeyStore
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import mailserver.MailServer
import org.junit.After
import org.junit.Assert.assertEquals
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
import testsupport.AppServer
import java.util.concurrent.TimeUnit

/**
 * Each test starts its own server; two of them sign an account in first, and the start's route
 * depends on that account and on the server's answers.
 */
@RunWith(RobolectricTestRunner::class)
class StartupTest {
    private lateinit var server: MailServer

    @Before
    fun setUp() {
        HostKeyStore.install() // AccountManager keeps the token through TokenCipher (AndroidKeyStore)
        server = AppServer.start()
    }

    @After
    fun tearDown() = AppServer.stop(server)

    /** The launcher intent as the home screen sends it; the manifest names the activity. */
    private fun launcherIntent(): Intent {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // first() throws if the manifest declares no launcher activity; setting the class name
        // makes the intent explicit so Robolectric can build that activity.
        val info = app.packageManager.queryIntentActivities(intent, 0).first().activityInfo
        return intent.setClassName(info.packageName, info.name)
    }

    /** Launches the launcher activity and waits (main looper and the server's answers) for the screen it starts. */
    private fun startedFromLauncher(): String? {
        // Up to 100 rounds of 100 ms looper time and 20 ms real sleep give the server time to
        // answer; the result is the class name of the first screen started, or null when none
        // starts.
        val intent = launcherIntent()
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val launched = Robolectric.buildActivity(cls, intent).setup().get()
        repeat(100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            // Returning from inside repeat leaves the whole function at the first started screen,
            // so later rounds never run.
            shadowOf(launched).nextStartedActivity?.let { return it.component?.className }
            Thread.sleep(20)
        }
        return null
    }

    @Test
    fun withNoAccountTheAppReachesTheLoginScreen() {
        val next = startedFromLauncher()
        // login_version picks the web login (OAuthLoginActivity) or the form (LoginActivity).
        assertTrue("reached $next", next in setOf(LoginActivity::class.java.name, OAuthLoginActivity::class.java.name))
    }

    @Test
    fun aSignedInAccountFetchesItsUserInfoAndReachesTheMailbox() {
        val account = AppServer.signIn(server, "ana@mail.example")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)

        val next = startedFromLauncher()
        assertTrue("reached $next", next in setOf(BoxActivity::class.java.name, OnBoardingActivity::class.java.name))
        // The name saved locally after the start equals the server's display name, which shows the
        // user-info request was made and stored.
        assertEquals(account.displayName, AccountManager.getUserName(account.email))
    }

    @Test
    fun aMailboxInTroubleIsAnnouncedBeforeTheMailbox() {
        // The server's data for this account makes the start report a mailbox in trouble before
        // going on.
        AppServer.signIn(server, "carlos@mail.example")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val launched = Robolectric.buildActivity(SplashActivity::class.java, launcherIntent()).setup().get()
        val alert = { (ShadowDialog.getLatestDialog() as AlertDialog?)?.takeIf { it.isShowing } }
        // Each round idles only while no alert is showing, so once the alert appears the remaining
        // rounds do nothing.
        repeat(100) { if (alert() == null) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); Thread.sleep(20) } }
        // A missing dialog or message gives the string "null" here, so the assert below fails with
        // that text instead of a NullPointerException.
        val shown = alert()?.findViewById<TextView>(android.R.id.message)?.text.toString()
        assertTrue(shown, shown.startsWith("É possível que alguns e-mails não tenham sido listados"))
        // While the alert is up, nothing has been started; only its positive button lets the start
        // go on to the mailbox or onboarding.
        assertEquals(null, shadowOf(launched).nextStartedActivity)

        alert()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        val next = shadowOf(launched).nextStartedActivity?.component?.className
        assertTrue("reached $next", next in setOf(BoxActivity::class.java.name, OnBoardingActivity::class.java.name))
    }

    @Test
    fun theVersionAlertsButtonOpensItsLink() {
        // The asset's alert, shown to this version too.
        val alert = JsonParser.parseString(AppServer.config().getValue("version_alert") as String).asJsonObject
        // Emptying dont_show_for_versions removes any exclusion, so the running version is shown
        // the alert too.
        alert.add("dont_show_for_versions", JsonArray())
        AppServer.setConfig("version_alert" to alert.toString())

        val splash = Robolectric.buildActivity(SplashActivity::class.java, launcherIntent()).setup().get()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        val opened = shadowOf(splash).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        // The negative button opens the alert's link as a VIEW intent rather than closing the
        // alert.
        assertEquals("https://www.portal.example/app", opened.dataString)
    }
}
