// The compose screen sends a new mail, refuses one without recipients, quotes the
// mail it answers, and undo send keeps the mail as a draft.
package br.com.obnelia.appmail

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import app.calendar.util.decodeBase64
import app.calendar.util.encodeBase64
import app.mail.download.HostKeyStore
import br.com.obnelia.appmail.controllers.list.WriteListLayout
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.parcelable.FolderParcelable
import mailserver.MailServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowWebView
import testsupport.AppServer
import testsupport.HostNetwork
import java.util.concurrent.TimeUnit

/**
 * Each test signs in one account against a fresh server and drives WriteActivity directly,
 * answering the editor WebView's script calls itself.
 */
@RunWith(RobolectricTestRunner::class)
class WriteMailTest {
    private lateinit var server: MailServer
    private val email = "ana@mail.example"

    @Before
    fun setUp() {
        HostNetwork.connect()
        HostKeyStore.install()
        server = AppServer.start()
        AppServer.signIn(server, email)
    }

    @After
    fun tearDown() = AppServer.stop(server)

    /**
     * Up to 300 rounds of 100 ms looper time and 20 ms real sleep, roughly 6 s of real time; a
     * timeout returns quietly, so every caller asserts on its own afterwards.
     */
    private fun idleUntil(check: () -> Boolean) {
        repeat(300) {
            if (check()) return
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    /**
     * setClass overrides any component the intent had while keeping its extras, so even the empty
     * default intent opens WriteActivity.
     */
    private fun compose(intent: Intent = Intent()): WriteActivity =
        Robolectric.buildActivity(WriteActivity::class.java, intent.setClass(RuntimeEnvironment.getApplication(), WriteActivity::class.java))
            .setup().get()

    private fun editor(activity: WriteActivity): ShadowWebView =
        shadowOf(activity.findViewById<WriteListLayout>(R.id.list).findViewById<WebView>(R.id.WebView))

    /** Types an address into the To row, as a person does after tapping it. */
    private fun typeRecipient(activity: WriteActivity, address: String) {
        // Tapping the To row brings up the address field, and idling lets that happen before the
        // text is typed into it.
        activity.findViewById<View>(R.id.container_to).performClick()
        ShadowLooper.idleMainLooper()
        activity.findViewById<EditText>(R.id.my_auto_complete).setText(address)
    }

    /**
     * Taps send. The editor's JavaScript is the host's: where the page would answer each getHtml() with its
     * Base64 content, the test answers with [body], until the screen closes.
     */
    private fun send(activity: WriteActivity, body: String) {
        // Sending asks the editor for its HTML, possibly more than once; each request brings a new
        // callback object.
        shadowOf(activity).clickMenuItem(R.id.action_send)
        val editor = editor(activity)
        val answered = mutableSetOf<Any>()
        idleUntil {
            val callback = editor.lastEvaluatedJavascriptCallback
            // The set records callbacks already answered, so each getHtml() gets exactly one reply
            // even though the check runs every round.
            if (editor.lastEvaluatedJavascript == "getHtml()" && callback != null && answered.add(callback)) {
                callback.onReceiveValue("\"${body.encodeBase64()}\"")
            }
            // The wait ends when the screen closes, which happens only after the send went
            // through.
            activity.isFinishing
        }
    }

    private fun mailsIn(account: String, folder: String) = server.store.account(account)!!.mailsIn(folder)

    @Test
    fun aNewMailReachesTheSecondAccountsInbox() {
        val activity = compose()
        typeRecipient(activity, "bruno@mail.example")
        activity.findViewById<EditText>(R.id.edt_subject).setText("Almoço amanhã")
        send(activity, "<div>Vamos almoçar amanhã?</div>")

        // Delivery reaches the second account's inbox through the server, after the screen has
        // closed, so it is polled; the sender's Sent folder must also hold a copy.
        idleUntil { mailsIn("bruno@mail.example", "INBOX").any { it.subject == "Almoço amanhã" } }
        val received = mailsIn("bruno@mail.example", "INBOX").first { it.subject == "Almoço amanhã" }
        assertTrue(received.body, received.body.contains("Vamos almoçar amanhã?"))
        assertTrue(mailsIn(email, "Sent").map { it.subject }.toString(), mailsIn(email, "Sent").any { it.subject == "Almoço amanhã" })
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aMailWithoutRecipientsIsRefused() {
        val activity = compose()
        activity.findViewById<EditText>(R.id.edt_subject).setText("Sem destinatário")
        shadowOf(activity).clickMenuItem(R.id.action_send)
        ShadowLooper.idleMainLooper()

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The refusal is a dialog with this message, the screen stays open, and nothing is queued
        // in the local send table for the account.
        assertEquals(activity.getString(R.string.write_no_recipient_message), dialog.findViewById<TextView>(android.R.id.message).text.toString())
        assertFalse(activity.isFinishing)
        assertEquals(0, AppMail.db.mailSendDao().count(email))
    }

    /** The subject row, once the answered mail has loaded and the rows are built. */
    private fun subjectOf(activity: WriteActivity): String = activity.findViewById<EditText?>(R.id.edt_subject)?.text?.toString().orEmpty()

    private fun replyTo(subject: String): Pair<Int, Intent> {
        val uid = mailsIn(email, "INBOX").first { it.subject == subject }.uid
        // first() throws if no inbox mail has the subject; the uid both loads the original into
        // the reply and lets the test check its answered flag later.
        return uid to Intent().putExtra("type", WriteActivity.ComposeMode.REPLY).putExtra("mail_reply_uid", uid)
            .putExtra("folder", FolderParcelable(Folder.folderInbox()))
    }

    @Test
    fun aReplyQuotesTheOriginalAndAnswersItsSender() {
        val (uid, intent) = replyTo("Reunião de segunda")
        val activity = compose(intent)
        // The subject field exists only after the answered mail has loaded and the rows are built,
        // so subjectOf reads an empty string until then.
        idleUntil { subjectOf(activity).isNotEmpty() }
        assertEquals("Re: Reunião de segunda", subjectOf(activity))

        // The editor page carries the original, Base64, where its script puts it into the reply block.
        val page = editor(activity).lastLoadDataWithBaseURL.data
        // The capture stops at the next double quote, and Base64 text never contains one, so it
        // takes the whole encoded original.
        val quoted = Regex("var quoted = \"([^\"]*)\"").find(page)!!.groupValues[1].decodeBase64()
        assertTrue(quoted, quoted.contains("podemos marcar a reunião para segunda às 10h?") && quoted.contains("bruno@mail.example"))

        send(activity, "<div>Pode ser.</div>")
        // The server sets the original's answered flag when it handles the reply, which can come
        // after the screen closes.
        idleUntil { server.store.account(email)!!.mail(uid)!!.answered } // set once the send is handled
        assertTrue(mailsIn("bruno@mail.example", "INBOX").any { it.subject == "Re: Reunião de segunda" })
        assertTrue(server.store.account(email)!!.mail(uid)!!.answered)
    }

    @Test
    fun undoSendKeepsTheMailAsADraft() {
        // The reader below the compose screen shows the undo snackbar of its reply.
        val readerController = Robolectric.buildActivity(ReadActivity::class.java, Intent(RuntimeEnvironment.getApplication(), ReadActivity::class.java)
            .putExtra("folder", FolderParcelable(Folder.folderInbox()))).setup()
        // The reader is built first and stays alive under the compose screen, so its window holds
        // the undo snackbar that the reply's send shows.
        val reader = readerController.get()
        val (_, intent) = replyTo("Reunião de segunda")
        val activity = compose(intent)
        idleUntil { subjectOf(activity).isNotEmpty() }
        send(activity, "<div>Pode ser.</div>")

        val undo = reader.window.decorView.findViewById<View>(com.google.android.material.R.id.snackbar_action)
        undo.performClick()
        ShadowLooper.idleMainLooper()

        // Undo reopens the compose screen in DRAFT mode, and the server keeps the reply in Drafts.
        val reopened = shadowOf(reader).nextStartedActivity
        assertEquals(WriteActivity.ComposeMode.DRAFT, reopened.getSerializableExtra("type"))
        idleUntil { mailsIn(email, "Drafts").any { it.subject == "Re: Reunião de segunda" } }
        assertTrue(mailsIn(email, "Drafts").any { it.subject == "Re: Reunião de segunda" })
        // Ten seconds of looper time let anything the send had scheduled within that span run
        // before the test checks that Sent stays free of the reply.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
        assertFalse(mailsIn(email, "Sent").any { it.subject == "Re: Reunião de segunda" })
        assertEquals(0, AppMail.db.mailSendDao().count(email))
        // The reader was kept alive through the test, so its controller is taken down here.
        readerController.pause().stop().destroy()
    }

    @Test
    fun aShareFromAnotherAppOpensTheComposeScreenWithItsTextAndFile() {
        val app = RuntimeEnvironment.getApplication()
        val file = java.io.File(app.cacheDir, "recibo.txt").apply { writeText("recibo") }
        val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, "Recibo")
            .putExtra(Intent.EXTRA_TEXT, "Segue o recibo.").putExtra(Intent.EXTRA_STREAM, android.net.Uri.fromFile(file))
        // The system's share sheet offers the activity the manifest declares for the share.
        val target = app.packageManager.queryIntentActivities(share, 0).single().activityInfo
        // single() fails unless exactly one activity in the manifest takes this share, and the
        // intent is sent to it as the system would.
        val activity = Robolectric.buildActivity(WriteActivity::class.java, share.setClassName(target.packageName, target.name)).setup().get()
        idleUntil { subjectOf(activity).isNotEmpty() }
        assertEquals("Recibo", subjectOf(activity))
        assertTrue(editor(activity).lastLoadDataWithBaseURL.data.contains("Segue o recibo."))
        val shown = testsupport.Screens.texts(activity.findViewById(R.id.list))
        // The shared file's name shows in the compose rows, as an attachment there.
        assertTrue(shown.toString(), shown.contains("recibo.txt"))
    }
}
