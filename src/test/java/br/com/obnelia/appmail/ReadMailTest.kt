// The reader opens a server mail with its subject, sender and body,
// pages to the next mail, and an invitation's footer queues the answer mail when accepted.
package br.com.obnelia.appmail

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.mail.download.HostKeyStore
import androidx.viewpager.widget.ViewPager
import app.box.view.ReadMailFragment
import br.com.obnelia.appmail.manager.html.HtmlManager
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.Person
import br.com.obnelia.appmail.model.parcelable.FolderParcelable
import br.com.obnelia.appmail.model.parcelable.MailPreviewParcelable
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
import org.robolectric.shadows.ShadowLooper
import pager.MailReadingPagerAdapter
import testsupport.AppServer
import java.util.concurrent.TimeUnit

/**
 * Opens the reader directly with intent extras built from the server's inbox, then waits on the
 * pager's current fragment and checks it against the server.
 */
@RunWith(RobolectricTestRunner::class)
class ReadMailTest {
    private lateinit var server: MailServer
    private val email = "ana@mail.example"

    @Before
    fun setUp() {
        HostKeyStore.install()
        server = AppServer.start()
        AppServer.signIn(server, email)
    }

    @After
    fun tearDown() = AppServer.stop(server)

    /** The inbox previews the list would hand to the reader, newest first. */
    private fun inboxPreviews(): List<MailPreview> =
        server.store.account(email)!!.mailsIn("INBOX").sortedByDescending { it.date }.map {
            // Builds the app's preview from a server mail: the attachment flag is set by any
            // attachment, the invitation flag by a calendar; the other flags are false.
            MailPreview(it.uid, Person(it.sender.email, it.sender.name), it.to.map { p -> Person(p.email, p.name) },
                it.subject, it.attachments.isNotEmpty(), it.calendar != null, false, false, false, it.date, false, false, it.snippet)
        }

    private fun openReader(previews: List<MailPreview>, shown: MailPreview): ReadActivity {
        // The reader gets the inbox folder, the whole preview list to page through, and the
        // preview to show first.
        val intent = Intent(RuntimeEnvironment.getApplication(), ReadActivity::class.java)
            .putExtra("folder", FolderParcelable(Folder.folderInbox()))
            .putExtra("array_mail_preview", previews.map { MailPreviewParcelable(it) }.toTypedArray())
            .putExtra("mail_preview", MailPreviewParcelable(shown))
        return Robolectric.buildActivity(ReadActivity::class.java, intent).setup().get()
    }

    /**
     * Checks before each advance, so a condition that is already true returns at once; after 100
     * rounds it returns anyway and the caller's assertion reports the failure.
     */
    private fun idleUntil(check: () -> Boolean) {
        repeat(100) {
            if (check()) return
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    /**
     * Collects TextView texts depth-first in child order; other views contribute nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The pager keeps neighbour pages alive, so the fragment is matched by the current item's uid
     * and must have its mail loaded; it is null until then.
     */
    private fun currentFragment(activity: ReadActivity): ReadMailFragment? =
        activity.supportFragmentManager.fragments.filterIsInstance<ReadMailFragment>()
            .firstOrNull { it.isMailReady() && it.getMailPreview().uid == currentUid(activity) }

    private fun currentUid(activity: ReadActivity): Int? {
        val pager = activity.findViewById<ViewPager>(R.id.pager)
        // Null when the adapter is of another type or the current index is past the end of its
        // mails.
        return (pager.adapter as? MailReadingPagerAdapter)?.mails?.getOrNull(pager.currentItem)?.mailPreview?.uid
    }

    @Test
    fun aServerMailOpensWithSubjectSenderAndBody() {
        val previews = inboxPreviews()
        val mail = previews.first { it.subject == "Reunião de segunda" }
        val activity = openReader(previews, mail)
        idleUntil { currentFragment(activity) != null }

        val fragment = currentFragment(activity)!!
        val shown = texts(fragment.requireView())
        assertTrue("shown $shown", shown.contains("Reunião de segunda"))
        assertTrue("shown $shown", shown.contains("Bruno Costa"))
        // The body is read from the WebView's last loadDataWithBaseURL call, which the shadow
        // records.
        val body = shadowOf(fragment.requireView().findViewById<android.webkit.WebView>(R.id.web_view)).lastLoadDataWithBaseURL.data
        val serverBody = server.store.account(email)!!.mailsIn("INBOX").first { it.subject == mail.subject }.body
        // Strips tags with the regex and checks the first 20 characters; for example "<p>Olá</p>"
        // becomes "Olá".
        assertTrue("body $body", body.contains(serverBody.replace(Regex("<[^>]*>"), "").take(20)))
    }

    @Test
    fun anOpenedMailCountsAsReadInItsFoldersUnreadCount() {
        val previews = inboxPreviews()
        val unread = { server.store.account(email)!!.mailsIn("INBOX").count { !it.read } }
        val before = unread()
        val activity = openReader(previews, previews.first { it.subject == "Reunião de segunda" })
        // Waits for both the page to load and the count to drop by exactly one.
        idleUntil { currentFragment(activity) != null && unread() == before - 1 }
        // Only the shown mail is read: the page fetched beside it is left unread.
        assertEquals(before - 1, unread())
        assertTrue(server.store.account(email)!!.mailsIn("INBOX").first { it.subject == "Reunião de segunda" }.read)
    }

    @Test
    fun anHtmlBodyKeepsItsFormattingAndLosesScriptsAndUnsafeLinks() {
        val clean = HtmlManager.instance.sanitizerSafety(
            "<h1>Notícias</h1><script>steal()</script><a href=\"javascript:steal()\">x</a><a href=\"https://news.example/\">y</a>")
        assertTrue(clean, clean.contains("<h1>Notícias</h1>") && clean.contains("href=\"https://news.example/\""))
        // The absence of "script" also rules out the javascript: link, whose scheme contains that
        // word.
        assertFalse(clean, clean.contains("script"))
    }

    @Test
    fun theNextMailIsReachedByPaging() {
        val previews = inboxPreviews()
        // Index 0 is the newest mail, since the previews are sorted newest first.
        val activity = openReader(previews, previews[0])
        idleUntil { currentFragment(activity) != null }

        // Jumps to index 1 without the scroll animation.
        activity.findViewById<ViewPager>(R.id.pager).setCurrentItem(1, false)
        idleUntil { currentFragment(activity)?.getMailPreview()?.uid == previews[1].uid }
        val shown = texts(currentFragment(activity)!!.requireView())
        assertTrue("shown $shown", shown.contains(previews[1].subject))
    }

    @Test
    fun acceptingAnInvitationSendsTheAnswerMail() {
        val previews = inboxPreviews()
        // The invitation is the preview whose subject starts with "Convite:".
        val invite = previews.first { it.subject.startsWith("Convite:") }
        val activity = openReader(previews, invite)
        idleUntil { currentFragment(activity) != null }

        val footer = currentFragment(activity)!!.requireView().findViewById<View>(R.id.included_footer)
        // Only an invitation gets the footer, showing the event's title.
        assertEquals(View.VISIBLE, footer.visibility)
        assertTrue("footer ${texts(footer)}", "Almoço de equipe" in texts(footer))
        footer.findViewById<View>(R.id.first_button).performClick() // "Aceitar"
        ShadowLooper.idleMainLooper()

        // The outbox sends it: the answer reaches the server's sent folder.
        val sent = { server.store.account(email)!!.mailsIn("Sent").map { it.subject } }
        idleUntil { "Aceito: Almoço de equipe" in sent() }
        assertTrue("sent ${sent()}", "Aceito: Almoço de equipe" in sent())
    }
}
