// An attachment of a server mail is downloaded from the reader through the system
// DownloadManager, listed in the downloads screen and deleted there; a failed download shows its error.
package br.com.obnelia.appmail

import android.Manifest
import android.app.DownloadManager
import android.content.Intent
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.box.view.ReadMailFragment
import app.mail.download.HostKeyStore
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.Person
import br.com.obnelia.appmail.model.parcelable.FolderParcelable
import br.com.obnelia.appmail.model.parcelable.MailPreviewParcelable
import mailserver.MailServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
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
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import testsupport.AppServer
import testsupport.HostNetwork
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit

/**
 * Drives the attachment path end to end under Robolectric. setUp signs an account into a freshly
 * started mail server and prepares shared storage and the shadow DownloadManager.
 * openAttachmentFromReader opens the reader on the invoice mail and taps its attachment into the
 * preview screen, which queues the download, and completeDownload then plays the system's part by
 * fetching or failing that queued request and broadcasting its completion. The list helpers build
 * the downloads screen and bind its cards by hand so the tests can read them and act on them. A
 * test must open the attachment before completing the download, because only then does the
 * database hold the single download row whose request id completeDownload reads.
 */
@RunWith(RobolectricTestRunner::class)
class AttachmentDownloadTest {
    /**
     * Started in setUp and stopped in tearDown, so each test works on the server's seeded mailbox.
     */
    private lateinit var server: MailServer
    /**
     * The account every test signs in as, and whose INBOX the invoice is read from.
     */
    private val email = "ana@mail.example"
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The host network and key store are set up before the server starts and the account signs
        // in, so every activity a test builds starts from a signed-in account.
        HostNetwork.connect()
        HostKeyStore.install()
        server = AppServer.start()
        AppServer.signIn(server, email)
        // Granting both storage permissions up front means no permission prompt stands between the
        // tap and the download.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The device's public Downloads folder, which a real device has inside its external storage (Robolectric
        // puts the two apart).
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).apply { mkdirs() }
        ShadowEnvironment.setExternalStorageDirectory(downloads.parentFile!!.toPath())
        // FileProvider keeps its roots in a static cache, which would hold an earlier test's storage folder.
        androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
        // A device's DownloadManager numbers its downloads from 1 (row ids), Robolectric's from 0, which the app
        // reads as "not queued": the host's number 0 is taken first.
        app.getSystemService(DownloadManager::class.java).enqueue(DownloadManager.Request(android.net.Uri.parse("http://127.0.0.1/")))
    }

    /**
     * JUnit runs this even when a test fails, so a failing test still stops its server.
     */
    @After
    fun tearDown() = AppServer.stop(server)

    /**
     * Polls check up to 300 times; each round advances the main looper by 100 ms of its clock and
     * sleeps 20 ms of real time so threads talking to the server can post back. When the rounds
     * run out it returns quietly, after about 6 s of real time and 30 s of looper time, and the
     * caller's own assertion reports the failure.
     */
    private fun idleUntil(check: () -> Boolean) {
        repeat(300) {
            if (check()) return
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    /**
     * Collects, depth first and in child order, the text of every TextView in the tree, subclasses
     * such as buttons and edit fields included; any other leaf view adds nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Returns the first TextView, depth first, whose whole text equals the given text, or null if
     * there is none.
     */
    private fun find(v: View, text: String): View? = if (v is TextView && v.text.toString() == text) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), text) } }

    /**
     * Looked up in the server's store on every access; first throws if the INBOX has no mail with
     * that subject.
     */
    private val invoice get() = server.store.account(email)!!.mailsIn("INBOX").first { it.subject == "Sua nota fiscal" }

    /** The reader on the invoice mail; a tap on its attachment opens the attachment screen, which starts the download. */
    private fun openAttachmentFromReader(): AttachmentPreviewActivity {
        // The preview carries the server mail's uid, sender, recipients, subject, date and
        // snippet, and the same preview is both the whole list and the current mail of the
        // reader's intent.
        val m = invoice
        val preview = MailPreview(m.uid, Person(m.sender.email, m.sender.name), m.to.map { Person(it.email, it.name) },
            m.subject, true, false, false, false, false, m.date, false, false, m.snippet)
        val reader = Robolectric.buildActivity(ReadActivity::class.java, Intent(app, ReadActivity::class.java)
            .putExtra("folder", FolderParcelable(Folder.folderInbox()))
            .putExtra("array_mail_preview", arrayOf(MailPreviewParcelable(preview)))
            .putExtra("mail_preview", MailPreviewParcelable(preview))).setup().get()
        // A lambda rather than a value, because the fragment is added and gets its mail
        // asynchronously; only a ReadMailFragment whose mail is ready counts.
        val fragment = { reader.supportFragmentManager.fragments.filterIsInstance<ReadMailFragment>().firstOrNull { it.isMailReady() } }
        idleUntil { fragment()?.view?.let { find(it, "nota-fiscal.pdf") } != null }
        // The attachment name's TextView sits inside its row, and the row's container view is what
        // takes the tap.
        val row = find(fragment()!!.requireView(), "nota-fiscal.pdf")!!.parent as View
        row.findViewById<View>(R.id.container).performClick()
        // Robolectric only records the intent the tap started, so the preview screen is built from
        // that intent by hand.
        val started = shadowOf(reader).nextStartedActivity
        return Robolectric.buildActivity(AttachmentPreviewActivity::class.java, started).setup().get()
    }

    /** The host's DownloadManager: fetches the queued request with its headers into its destination, or fails it. */
    private fun completeDownload(ok: Boolean): File {
        val dm = app.getSystemService(DownloadManager::class.java)
        // single() requires exactly one download row, and the row must already hold the request id
        // the app got when it queued the download.
        val id = AppMail.db.attachmentDownloadDao().all().single().requestId!!
        val request = shadowOf(dm).getRequest(id)!!
        // The file goes exactly where the app asked the download to be written, so the app later
        // finds it at that path.
        val target = File(shadowOf(request).destination.path!!)
        // On success the request is replayed over HTTP with the headers the app attached to it, so
        // a server that needs those headers still answers.
        if (ok) {
            val connection = URL(shadowOf(request).uri.toString()).openConnection() as HttpURLConnection
            shadowOf(request).requestHeaders.forEach { connection.setRequestProperty(it.first, it.second) }
            // The destination's folder may not exist yet.
            target.parentFile!!.mkdirs()
            target.writeBytes(connection.inputStream.readBytes())
        }
        // The status is set before the broadcast so that the app, when it queries the request,
        // reads the final outcome.
        shadowOf(request).status = if (ok) DownloadManager.STATUS_SUCCESSFUL else DownloadManager.STATUS_FAILED
        // The broadcast is limited to the app's package and carries the request id, as the
        // system's completion broadcast does; idling then lets the app's receiver run.
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(app.packageName)
            .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        ShadowLooper.idleMainLooper()
        return target
    }

    /**
     * Finds, depth first, the first RecyclerView whose adapter is AttachmentAdapter; a
     * RecyclerView with another adapter is searched into like any other ViewGroup.
     */
    private fun recyclerOf(v: View): RecyclerView? = (v as? RecyclerView)?.takeIf { it.adapter is app.adapter.AttachmentAdapter }
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { recyclerOf(g.getChildAt(it)) } }

    /**
     * A fresh downloads screen on every call, so it reflects the database as it is at that moment.
     */
    private fun downloadsList(): AttachmentActivity = Robolectric.buildActivity(AttachmentActivity::class.java).setup().get()

    /** The download cards of the list, each bound by its adapter (the holders are read off, not laid out). */
    private fun cards(list: AttachmentActivity): List<RecyclerView.ViewHolder> {
        // Idling first lets pending list updates reach the adapter before its items are counted.
        ShadowLooper.idleMainLooper()
        val recycler = recyclerOf(list.window.decorView)!!
        @Suppress("UNCHECKED_CAST") val adapter = recycler.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Each call creates and binds new holders that are never attached, so two calls return
        // different views and only listeners the adapter sets on those views respond to them.
        return (0 until adapter.itemCount).map { i -> adapter.createViewHolder(recycler, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) } }
    }

    private fun cardTexts(list: AttachmentActivity) = cards(list).flatMap { texts(it.itemView) }

    @Test
    fun aDownloadedAttachmentHoldsTheServersBytesAndIsListedThenDeleted() {
        val preview = openAttachmentFromReader()
        val file = completeDownload(ok = true)
        // The saved bytes must equal the server's attachment exactly, which shows the replayed URL
        // and headers fetched the right attachment.
        assertArrayEquals(invoice.attachments.first().data, file.readBytes())
        assertEquals(View.VISIBLE, preview.findViewById<View>(R.id.open_button).visibility)
        // The download row records the path the file was written to.
        assertEquals(file.path, AppMail.db.attachmentDownloadDao().all().single().path)

        val list = downloadsList()
        // The card texts go into the failure message, so a failing run shows what the list held.
        assertTrue(cardTexts(list).toString(), "nota-fiscal.pdf" in cardTexts(list))
        // The long press selects the card, and the delete item of the screen's menu then acts on
        // that selection.
        cards(list).first().itemView.performLongClick()
        shadowOf(list).clickMenuItem(R.id.itemDelete)
        assertTrue(AppMail.db.attachmentDownloadDao().all().isEmpty())
        // With its only download deleted, the list's whole text is the not-available message.
        assertEquals(listOf(list.getString(R.string.attachment_not_available)), cardTexts(list))
    }

    @Test
    fun aFailedDownloadShowsItsError() {
        val preview = openAttachmentFromReader()
        // With ok false no file is written and the request is marked failed before the broadcast.
        completeDownload(ok = false)
        // The cast fails the test if the latest dialog is not an AlertDialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(preview.getString(R.string.download_failed_message), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }
}
