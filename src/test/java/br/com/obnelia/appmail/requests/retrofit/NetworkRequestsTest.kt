// The app's requests against the in-process stand-in server.
package br.com.obnelia.appmail.requests.retrofit

import app.account.AccountManager
import app.mail.download.HostKeyStore
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.SessionToken
import br.com.obnelia.appmail.model.UserInfo
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.filter.UOFilterDeleteRequest
import mailserver.MailServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import testsupport.AppServer
import java.util.concurrent.TimeUnit

/**
 * Each test starts its own server; signIn logs in through the real login request and stores the
 * token in AccountManager, where later requests find it.
 */
@RunWith(RobolectricTestRunner::class)
class NetworkRequestsTest {
    private lateinit var server: MailServer
    private val email = "ana@mail.example"

    @Before
    fun setUp() {
        HostKeyStore.install()
        // Unlike the other test classes, setUp signs nobody in, because the login itself is under
        // test.
        server = AppServer.start()
    }

    @After
    fun tearDown() = AppServer.stop(server)

    /**
     * Each round advances the main looper by 100 ms and sleeps 50 ms of real time, for at most 100
     * rounds, about 5 seconds. It returns without failing, and the caller's asserts then report
     * what never arrived.
     */
    private fun idleUntil(done: () -> Boolean) {
        repeat(100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            if (done()) return
            Thread.sleep(50)
        }
    }

    /**
     * Holds whichever of the two login callbacks fires; the other field stays null.
     */
    private class LoginResult : UOLoginRequest.Listener {
        var token: SessionToken? = null
        var error: Error? = null
        override fun onLoginSuccess(token: SessionToken) { this.token = token }
        override fun onLoginError(error: Error) { this.error = error }
    }

    private fun login(password: String): LoginResult {
        val result = LoginResult()
        UOLoginRequest(email, password, result).enqueue()
        idleUntil { result.token != null || result.error != null }
        return result
    }

    private fun signIn() {
        val login = login("senha123")
        // If the token is missing, the failure message shows the error code, or "no answer" when
        // neither callback came.
        assertNotNull(login.error?.code ?: "no answer", login.token)
        // The login's token becomes the account's, and the account becomes current, so the
        // requests below carry it.
        AccountManager.addAccount(email, login.token!!.code, subscribeTokenRegistration = false)
        AccountManager.setCurrentEmail(email)
    }

    @Test
    fun aLoginStoresTheTokenThatTheMailListRequestCarries() {
        signIn()
        val listener = object : UOMailListRequestAdapter.Listener {
            var shown: Array<MailPreview>? = null
            var failed: Error? = null
            override fun onMailListSuccess(mails: Array<MailPreview>, hasNext: Boolean, hasNew: Boolean, recents: Boolean, isFirst: Boolean) { shown = mails }
            override fun onMailListError(error: Error, isFirst: Boolean) { failed = error }
            override fun onLoadFromCache() {}
        }
        UOMailListRequestAdapter(email, Folder.folderInbox(), null, null, listener).enqueue()
        idleUntil { listener.shown != null || listener.failed != null }

        // Comparing codes instead of error objects makes a failure print the code.
        assertEquals(null, listener.failed?.code)
        val inbox = server.store.account(email)!!.mailsIn("INBOX").map { it.subject }.toSet()
        // The subjects are compared as sets, so order and repeated subjects don't matter.
        assertEquals(inbox, listener.shown!!.map { it.subject }.toSet())
    }

    @Test
    fun aWrongPasswordReachesTheListenerAsInvalidUserOrPassword() {
        val login = login("errada99")
        assertEquals("INVALID_USER_OR_PASSWORD", login.error?.code)
        assertEquals(null, login.token)
    }

    @Test
    fun anAnswerThatFailsItsSchemaReachesTheListenerAsASchemaError() {
        signIn()
        // The user info token now names the server's folder list: a valid envelope whose result isn't a user info.
        AppServer.setConfig("services_user_info" to AppServer.config()["services_folders"]!!)

        val listener = object : UOUserInfoRequest.Listener {
            var error: Error? = null
            var info: UserInfo? = null
            override fun onUserInfoError(error: Error) { this.error = error }
            override fun onUserInfoSuccess(info: UserInfo) { this.info = info }
        }
        UOUserInfoRequest(email, listener).enqueue()
        idleUntil { listener.error != null || listener.info != null }
        // The server's answer is well formed but isn't a user info, so the request reports a
        // schema error instead of calling onUserInfoSuccess.
        assertEquals("SCHEMA_VALIDATOR", listener.error?.code)
    }

    @Test
    fun aPathTokenWithAPathVariableResolvesToTheServersPath() {
        signIn()
        val filters = server.store.account(email)!!.filters
        // Precondition: the seeded filters include flt-boleto, so its absence afterwards shows
        // that the delete reached the server.
        assertTrue(filters.any { it.filterId == "flt-boleto" })

        // [mail_filter_delete] is "mail/filters/{filterId}/delete"; the id comes from the request's tag.
        var done = false
        var failed: Error? = null
        val listener = object : UOFilterDeleteRequest.Listener {
            override fun onFilterDeleteError(error: Error) { failed = error; done = true }
            override fun onFilterDeleteSuccess() { done = true }
        }
        UOFilterDeleteRequest("flt-boleto", listener).enqueue()
        idleUntil { done }
        assertEquals(null, failed?.code)
        // The server's filter collection, read at the start, is checked again now that the request
        // has finished.
        assertFalse(filters.any { it.filterId == "flt-boleto" })
    }
}
