// "Comunicar problema" sends the message as a mail to the feedback address; an empty one is refused.
package br.com.obnelia.appmail

import android.widget.EditText
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import mailserver.MailServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import testsupport.AppServer
import java.util.concurrent.TimeUnit

/**
 * Sends a message through FeedbackActivity on a signed-in account and looks for it in the server's
 * Sent folder. send types the message, taps the send item and idles once; the first test then
 * polls until Sent grows and checks the recipient and body, and the second checks the alert and
 * that neither Sent nor the app's local send queue gained anything.
 */
@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
    private lateinit var server: MailServer
    private val email = "ana@mail.example"
    /**
     * Re-read from the server on every access, so counts taken before and after a send differ.
     */
    private val sent get() = server.store.account(email)!!.mailsIn("Sent")

    @Before fun setUp() {
        app.mail.download.HostKeyStore.install()
        server = AppServer.start()
        AppServer.signIn(server, email)
    }

    @After fun tearDown() = AppServer.stop(server)

    private fun send(message: String): FeedbackActivity {
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.edit_text).setText(message)
        shadowOf(activity).clickMenuItem(R.id.action_send)
        ShadowLooper.idleMainLooper()
        return activity
    }

    @Test fun aFeedbackMessageArrivesAtTheFeedbackAddress() {
        val before = sent.size
        send("O anexo não abre no aplicativo")
        // Up to 100 rounds of 100 ms looper time and 20 ms real sleep; if Sent never grows, the
        // last mail checked is an older one and the asserts fail.
        for (i in 0 until 100) {
            if (sent.size > before) break
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
        val mail = sent.last()
        // The recipient must be exactly the address Remote Config holds under
        // constants_feedback_email, and nobody else.
        assertEquals(listOf(FirebaseRemoteConfig.getInstance().getValue("constants_feedback_email").asString()), mail.to.map { it.email })
        // The body must name both the message and the sending account, each on its labelled line.
        assertTrue(mail.body, mail.body.contains("Mensagem: O anexo não abre no aplicativo") && mail.body.contains("Conta: $email"))
    }

    @Test fun anEmptyFeedbackMessageIsRefused() {
        val before = sent.size
        val activity = send("")
        val alert = ShadowDialog.getLatestDialog()
        assertEquals(activity.getString(R.string.error_empty_message),
            alert.findViewById<android.widget.TextView>(android.R.id.message).text.toString())
        // Real sleep plus a second of looper time gives a background send its chance to land, so
        // an unchanged count means nothing was sent.
        Thread.sleep(300)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(before, sent.size)
        // Nothing may be queued locally for sending either.
        assertEquals(0, AppMail.db.mailSendDao().count(email))
    }
}
