// A debt notice that the server's user info carries is shown as the inbox's alert card, when
// Remote Config helper_enabled is set.
package app.ui.holder

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.account.AccountManager
import br.com.obnelia.appmail.BoxActivity
import br.com.obnelia.appmail.SplashActivity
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
import org.robolectric.shadows.ShadowLooper
import testsupport.AppServer
import testsupport.HostNetwork
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AccountAlertTest {
    private lateinit var server: MailServer
    private val email = "ana@mail.example"

    @Before fun setUp() {
        app.mail.download.HostKeyStore.install()
        server = AppServer.start()
        HostNetwork.connect()
        val account = server.store.account(email)!!
        // The debt notice goes onto the server's account before sign-in, so the user info the app
        // fetches carries a title, a message and one highlighted action.
        account.debtAlert = JsonParser.parseString("""{"title": "Pagamento pendente", "message": "Regularize sua assinatura.",
            "actions": [{"title": "Regularizar", "highlight": true, "url": "https://www.portal.example/pagamento"}]}""").asJsonObject
        AppServer.signIn(server, account.email)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The alert card appears only when the helper_enabled Remote Config value is "true".
        AppServer.setConfig("helper_enabled" to "true")
    }

    @After fun tearDown() = AppServer.stop(server)

    private fun texts(v: View?): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The check is polled up to 100 times, each round idling the main looper 100 ms and then
     * sleeping 20 ms. On timeout it returns quietly, and the following assertion fails.
     */
    private fun idleUntil(check: () -> Boolean) {
        for (i in 0 until 100) {
            if (check()) return
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    @Test fun theServersDebtNoticeIsShownInTheInbox() {
        // The start fetches the user info, then opens the mailbox (onboarding already done).
        br.com.obnelia.appmail.AppMail.preferences.setBoolean(app.prefs.PreferenceKey.ONBOARDING_FINISH, true)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java)).setup().get()
        var next: Intent? = null
        // Robolectric's nextStartedActivity removes the intent it returns. The intent captured in
        // next is therefore the one later handed to BoxActivity.
        idleUntil { next = shadowOf(splash).nextStartedActivity; next != null }
        assertEquals(BoxActivity::class.java.name, next?.component?.className)
        // By the time the mailbox starts, AccountManager must already hold the debt for this
        // email.
        assertTrue(AccountManager.hasDebts(email))

        // The mailbox is built from the splash's own intent, so any extras the splash passed along
        // are kept.
        val box: Activity = Robolectric.buildActivity(BoxActivity::class.java, next).setup().get()
        // Each call lays the window out again, so a card added since the last check is measured
        // and its texts are read.
        val shown = {
            val root = box.window.decorView
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            texts(root)
        }
        idleUntil { shown().contains("Pagamento pendente") }
        // The card must show the title, the message and the action's title together.
        assertTrue(shown().toString(), shown().containsAll(listOf("Pagamento pendente", "Regularize sua assinatura.", "Regularizar")))
    }
}
