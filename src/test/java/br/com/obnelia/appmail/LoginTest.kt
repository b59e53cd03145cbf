// Logging in with email and password, the web login's callback, and a second account
// added from the settings and switched to.
package br.com.obnelia.appmail

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.account.AccountManager
import app.mail.download.HostKeyStore
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import mailserver.MailServer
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
import testsupport.AppServer
import java.util.concurrent.TimeUnit

/**
 * Tests login against a started mail server on which no account is signed in yet. loginForm fills
 * and submits the form, the web login tests point the server's config at a login version and then
 * play the sign-in page's final navigation through reachCallback, and the settings tests add a
 * second account after placing a first one directly in AccountManager. waitFor polls the main
 * looper until a result appears, and nextScreen and shownMessage are what the tests wait on.
 * Results are checked on both sides: the account AccountManager holds and the session the server
 * opened for its token.
 */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private lateinit var server: MailServer

    @Before
    fun setUp() {
        HostKeyStore.install()
        server = AppServer.start()
        // Granting notifications means no permission request interrupts the screens after login.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    @After
    fun tearDown() = AppServer.stop(server)

    /**
     * Returns the first non-null result of what, trying up to 150 rounds of 100 ms looper time
     * plus 20 ms real sleep, and null if none came so that the caller's assertion fails.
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
     * nextStartedActivity removes the intent it returns, so each call sees only screens not yet
     * read.
     */
    private fun nextScreen(activity: Activity) = waitFor { shadowOf(activity).nextStartedActivity?.component?.className }

    /**
     * Only a dialog still showing with a non-empty message counts, so a loading dialog without a
     * message keeps waitFor polling.
     */
    private fun shownMessage(): String? =
        (ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message))?.text?.toString()?.takeIf { it.isNotEmpty() }

    /**
     * Returns right after the tap; any waiting for the result is left to the caller.
     */
    private fun loginForm(user: String, pass: String): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.edtUser.setText(user)
        activity.edtPass.setText(pass)
        activity.btnEnter.performClick()
        return activity
    }

    @Test
    fun aPersonLogsInWithTheServerAccountAndReachesTheMailbox() {
        val activity = loginForm("ana@mail.example", "senha123")
        val next = nextScreen(activity)
        // Either the mailbox or the onboarding screen counts as reaching the app after login.
        assertTrue("reached $next", next in setOf(BoxActivity::class.java.name, OnBoardingActivity::class.java.name))
        assertEquals("ana@mail.example", AccountManager.getCurrentEmail())
        // The token AccountManager stored must be one the server holds a session for, and that
        // session must belong to this account.
        assertEquals("ana@mail.example", server.store.sessions[AccountManager.getToken("ana@mail.example")])
        assertEquals("Ana Souza", AccountManager.getUserName("ana@mail.example"))
    }

    @Test
    fun aWrongPasswordShowsTheErrorAndStaysOnTheForm() {
        val activity = loginForm("ana@mail.example", "errada123")
        assertEquals(activity.getString(R.string.errorUserPassMismatchMessage), waitFor { shownMessage() })
        // After the error nothing was started and the form stays open with no account added.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(activity.isFinishing)
        assertFalse(AccountManager.hasAccounts())
    }

    @Test
    fun anAccountNotAuthorizedIsRefusedAndOffersTheFaq() {
        val activity = loginForm("dora@mail.example", "senha321")
        assertEquals(activity.getString(R.string.errorNotAuthorizedMessage), waitFor { shownMessage() })
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick()
        // The dialog's negative button opens the FAQ page that Remote Config names.
        val faq = waitFor { shadowOf(activity).nextStartedActivity }!!
        assertEquals(Intent.ACTION_VIEW, faq.action)
        assertEquals(FirebaseRemoteConfig.getInstance().getValue("constants_faq_not_authorized_url").asString(), faq.dataString)
        assertFalse(AccountManager.hasAccounts())
    }

    @Test
    fun anEmptyFieldIsRefusedBeforeAnyRequest() {
        val noUser = loginForm("", "senha123")
        // An empty user gets the format error on its input layout, and an empty password the
        // length error.
        assertEquals(noUser.getString(R.string.error_login_format_invalid), noUser.inputUserLayout.error)
        val noPass = loginForm("ana@mail.example", "")
        assertEquals(noPass.getString(R.string.error_password_length_invalid), noPass.inputPassLayout.error)
        // Half a second of looper time would let a request that had gone out finish.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        // No request went out: no loading dialog was shown, and the server opened no session.
        assertNull(ShadowDialog.getLatestDialog())
        assertTrue(server.store.sessions.isEmpty())
    }

    /** Opens the web login of [version] and returns its WebView once the sign-in page is loading. */
    private fun useLoginVersion(version: String) {
        // Set on the server before the screen is built, so the screen starts in that login
        // version.
        AppServer.setConfig("login_version" to version)
    }

    /**
     * Builds the web login screen and returns it with its WebView after checking that the first
     * page loaded is on the sign-in host.
     */
    private fun webLogin(version: String): Pair<OAuthLoginActivity, WebView> {
        useLoginVersion(version)
        val activity = Robolectric.buildActivity(OAuthLoginActivity::class.java).setup().get()
        val webView = activity.findViewById<WebView>(R.id.web_view)
        ShadowLooper.idleMainLooper()
        assertTrue(shadowOf(webView).lastLoadedUrl.startsWith("https://accounts.example/"))
        return activity to webView
    }

    /** The host's sign-in page ends on the callback URL; the WebView hands that navigation to its client. */
    private fun reachCallback(webView: WebView, url: String) {
        // A hand-built request for the callback URL, marked as a main-frame redirect without a
        // user gesture.
        val callback = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // The WebView client is called directly, as the WebView would call it when its page
        // navigates.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, callback)
    }

    @Test
    fun theWebLoginCompletesWhenThePageReachesTheCallbackWithItsCode() {
        val (activity, webView) = webLogin("V2")
        // In version V2 the callback carries the sign-in code in its query.
        reachCallback(webView, "http://localhost/?code=code-ana")
        val next = nextScreen(activity)
        assertTrue("reached $next", next in setOf(BoxActivity::class.java.name, OnBoardingActivity::class.java.name))
        assertEquals("ana@mail.example", server.store.sessions[AccountManager.getToken("ana@mail.example")])
    }

    @Test
    fun theWebLoginV3SendsTheSessionCookiesThePageLeft() {
        val (activity, webView) = webLogin("V3")
        // In version V3 the callback has no query; the app reads the session cookies the page left
        // for the sign-in host.
        CookieManager.getInstance().setCookie("https://accounts.example", "SESS=sess-bruno")
        CookieManager.getInstance().setCookie("https://accounts.example", "DNA=dna-1")
        reachCallback(webView, "http://localhost/")
        assertNotNull(nextScreen(activity))
        assertEquals("bruno@mail.example", AccountManager.getCurrentEmail())
        // The stored V3 login data keeps the value of the SESS cookie.
        assertEquals("sess-bruno", AccountManager.getLoginV3Data("bruno@mail.example")?.sess)
    }

    /**
     * Lays the list out tall enough for every row to exist as a child, then returns the first row
     * with a view whose text contains the given text, matched without regard to case.
     */
    private fun RecyclerView.rowWithText(text: String): View? {
        measure(0, 0); layout(0, 0, 1080, 10000)
        return (0 until childCount).map { getChildAt(it) }.firstOrNull { row ->
            val found = ArrayList<View>()
            row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
            found.isNotEmpty()
        }
    }

    @Test
    fun aSecondAccountIsAddedFromTheSettingsAndSwitchedTo() {
        // The first account is added directly with a token the server issued, without token
        // registration, so only the second one goes through the screens.
        val ana = server.store.account("ana@mail.example")!!
        AccountManager.addAccount(ana.email, server.store.newToken(ana), subscribeTokenRegistration = false)
        AccountManager.setUserName(ana.email, ana.displayName)
        val settings = Robolectric.buildActivity(ConfigActivity::class.java).setup().get()
        val list = settings.findViewById<RecyclerView>(R.id.list)

        list.rowWithText(settings.getString(R.string.settings_add_account))!!.performClick()
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        // The account is entered by its name alone; the assertions below show the app signs in the
        // full address.
        dialog.findViewById<EditText>(R.id.edittextdialoglogin_email).setText("bruno")
        dialog.findViewById<EditText>(R.id.edittextdialoglogin_password).setText("senha456")
        dialog.findViewById<View>(R.id.buttondialoglogin_login).performClick()

        // The new account is signed in and current, and the settings list shows it beside the first.
        assertNotNull(waitFor { list.rowWithText("Bruno Costa") })
        assertEquals("bruno@mail.example", AccountManager.getCurrentEmail())
        assertEquals("bruno@mail.example", server.store.sessions[AccountManager.getToken("bruno@mail.example")])
        assertNotNull(list.rowWithText("ana@mail.example"))

        // The first account's summary notification opens the mailbox on that account.
        val summary = Intent(settings, BoxActivity::class.java).putExtra("IS_SUMMARY", true).putExtra("EMAIL", ana.email)
        // Building the mailbox from a summary intent makes the intent's account the current one
        // again.
        Robolectric.buildActivity(BoxActivity::class.java, summary).setup()
        assertEquals(ana.email, AccountManager.getCurrentEmail())
    }

    @Test
    fun withTheWebLoginASecondAccountIsAddedThroughTheLoginSheet() {
        val ana = server.store.account("ana@mail.example")!!
        AccountManager.addAccount(ana.email, server.store.newToken(ana), subscribeTokenRegistration = false)
        // With the web login configured, adding an account opens the login sheet instead of the
        // email and password dialog.
        useLoginVersion("V2")
        val settings = Robolectric.buildActivity(ConfigActivity::class.java).setup().get()
        val list = settings.findViewById<RecyclerView>(R.id.list)
        list.rowWithText(settings.getString(R.string.settings_add_account))!!.performClick()
        // Idling lets the sheet's fragment be committed before it is looked up by its tag.
        ShadowLooper.idleMainLooper()

        val sheet = settings.supportFragmentManager.findFragmentByTag("OAuthDialogFragment")!!
        val webView = sheet.requireView().findViewById<WebView>(R.id.web_view)
        reachCallback(webView, "http://localhost/?code=code-bruno")
        assertNotNull(waitFor { list.rowWithText("Bruno Costa") })
        // Both accounts are kept, the first beside the new one.
        assertEquals(setOf(ana.email, "bruno@mail.example"), AccountManager.getEmails())
    }
}
