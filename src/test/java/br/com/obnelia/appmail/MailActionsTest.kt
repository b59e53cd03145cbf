// Actions on selected mails reach the server: mark read, delete (with and without
// undo), move to a folder, empty the trash.
package br.com.obnelia.appmail

import android.app.Activity
import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.mail.download.HostKeyStore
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
import org.robolectric.shadows.ShadowLooper
import testsupport.AppServer
import testsupport.HostNetwork
import testsupport.MailboxScreen.drawerList
import testsupport.MailboxScreen.finishAsyncTasks
import testsupport.MailboxScreen.latestAlert
import testsupport.MailboxScreen.mailList
import testsupport.MailboxScreen.mailRows
import testsupport.MailboxScreen.openMailbox
import testsupport.MailboxScreen.pickFolder
import testsupport.MailboxScreen.readerReady
import testsupport.Screens.all
import testsupport.Screens.clickRow
import testsupport.Screens.idleUntil
import testsupport.Screens.windows
import java.util.concurrent.TimeUnit

/**
 * Each test opens the mailbox against a server started fresh in setUp, acts through the toolbar,
 * dialogs and rows, then polls the server's store until the action shows there.
 */
@RunWith(RobolectricTestRunner::class)
class MailActionsTest {
    /**
     * Assigned in setUp before every test, so the account getter below must not be read earlier.
     */
    private lateinit var server: MailServer
    private val email = "ana@mail.example"
    /**
     * A getter, not a stored value, so every read looks the account up again in the current
     * server's store; the !! throws if the store has no such account.
     */
    private val account get() = server.store.account(email)!!

    /**
     * Order matters: signIn reads account, which needs the server that start assigns just before
     * it.
     */
    @Before
    fun setUp() {
        HostKeyStore.install()
        server = AppServer.start()
        AppServer.signIn(server, account.email)
        // The host's network is up and validated, as the workers' network constraint asks.
        HostNetwork.connect()
    }

    /**
     * Runs after every test, so each test starts from a newly started server and its initial
     * mails.
     */
    @After
    fun tearDown() = AppServer.stop(server)

    /** A long press on the mail's row selects it. */
    private fun select(activity: BoxActivity, subject: String) {
        // mailRows maps shown subjects to their row bindings; getValue throws if the subject has
        // no row on screen.
        mailRows(activity).getValue(subject).constraintLayout.performLongClick()
        // Drains the main looper so the selection and the toolbar menu it changes are in place
        // before menuAction runs.
        ShadowLooper.idleMainLooper()
    }

    /**
     * Fires the toolbar item with this id as a tap would, whether or not it is shown as an icon,
     * then lets the resulting UI work run.
     */
    private fun menuAction(activity: BoxActivity, id: Int) {
        activity.findViewById<Toolbar>(R.id.box_toolbar).menu.performIdentifierAction(id, 0)
        ShadowLooper.idleMainLooper()
    }

    /**
     * Needs an alert on screen; it presses that alert's positive button and drains the looper so
     * the confirmed action starts.
     */
    private fun confirm() {
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Re-reads the server store on every call, so polls see changes as they happen.
     */
    private fun inbox() = account.mailsIn("INBOX").map { it.subject }

    @Test
    fun markingAMailReadChangesItOnTheServer() {
        val activity = openMailbox()
        select(activity, "Reunião de segunda")
        menuAction(activity, R.id.action_read)
        // The mail is taken once; the poll below re-reads its read flag, so it only passes if the
        // server changes this same object.
        val mail = account.mailsIn("INBOX").first { it.subject == "Reunião de segunda" }
        idleUntil { mail.read }
        assertTrue(mail.read)
    }

    @Test
    fun deletingAMailAndNotUndoingMovesItToTheTrash() {
        val activity = openMailbox()
        select(activity, "Reunião de segunda")
        // This item deletes the selection, and it asks for confirmation first, hence confirm()
        // next.
        menuAction(activity, R.id.action_invalidation)
        confirm()
        // Deletion finishes asynchronously, so the test polls; the assertion's message prints the
        // inbox if the wait ran out.
        idleUntil { "Reunião de segunda" !in inbox() }
        assertTrue(inbox().toString(), "Reunião de segunda" !in inbox())
        assertTrue("Reunião de segunda" in account.mailsIn("Trash").map { it.subject })
    }

    @Test
    fun undoingADeleteKeepsTheMail() {
        val activity = openMailbox()
        select(activity, "Reunião de segunda")
        menuAction(activity, R.id.action_invalidation)
        confirm()
        // The snackbar's window is found among all windows, and its action view by the material
        // library's id; first throws if no snackbar is showing.
        val undo = windows().flatMap { all(it, TextView::class.java) }.first { it.id == com.google.android.material.R.id.snackbar_action }
        undo.performClick()
        // Past the snackbar and the worker's delay, with time for any work to reach the server.
        repeat(10) { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); Thread.sleep(100) }
        assertTrue(inbox().toString(), "Reunião de segunda" in inbox())
        // Besides the server, the list on screen must still have the row.
        assertTrue("Reunião de segunda" in mailRows(activity))
    }

    @Test
    fun movingAMailPutsItInTheChosenFolder() {
        val activity = openMailbox()
        select(activity, "Reunião de segunda")
        menuAction(activity, R.id.action_move)

        // pickFolder returns the folder-choosing activity; it finishing shows the choice was
        // accepted.
        assertTrue(pickFolder(activity, "Trabalho").isFinishing)

        // One lambda serves as both the poll and the assertion, so they check exactly the same
        // thing.
        val moved = { "Reunião de segunda" in account.mailsIn("Trabalho").map { it.subject } }
        idleUntil(moved)
        assertTrue(account.mailsIn("Trabalho").map { it.subject }.toString(), moved())
        assertTrue("Reunião de segunda" !in inbox())
    }

    @Test
    fun emptyingTheTrashEmptiesIt() {
        val activity = openMailbox()
        // The drawer row with this label opens the trash folder.
        clickRow(drawerList(activity), "Lixeira")
        // Waits until a mail known to be in the trash is listed, so the folder has loaded before
        // its header row is used.
        idleUntil { "Promoção encerrada" in mailRows(activity) }
        // The list's header row carries the folder title formatted with the folder name; clicking
        // it asks to empty the trash.
        clickRow(mailList(activity), activity.getString(R.string.menu_folder_title, "Lixeira"))
        confirm()
        idleUntil { account.mailsIn("Trash").isEmpty() }
        assertEquals(emptyList<String>(), account.mailsIn("Trash").map { it.subject })
    }

    @Test
    fun theReadingPanesToolbarMarksTheOpenMailAsSpam() {
        val activity = openMailbox()
        // Once the folders have loaded: opening the inbox from them closes any mail shown, and its new list loads.
        idleUntil { "Lixeira" in testsupport.Screens.texts(drawerList(activity)) && "Reunião de segunda" in mailRows(activity) }
        finishAsyncTasks()
        // Opening a mail from this list shows it in a reading pane inside the same activity, not a
        // new one.
        clickRow(mailList(activity), "Reunião de segunda")
        idleUntil { readerReady(activity) }
        val toolbar = activity.findViewById<Toolbar>(R.id.box_toolbar)
        // The list's title and items give way to the reader's.
        assertEquals("", activity.supportActionBar?.title?.toString().orEmpty())
        // The search item must be hidden and the reader's spam item shown in the same toolbar.
        assertTrue(!toolbar.menu.findItem(R.id.menu_busca).isVisible && toolbar.menu.findItem(R.id.action_spam_read).isVisible)
        menuAction(activity, R.id.action_spam_read)
        idleUntil { "Reunião de segunda" in account.mailsIn("Spam").map { it.subject } }
        assertTrue(account.mailsIn("Spam").map { it.subject }.toString(), "Reunião de segunda" !in inbox())
    }

    @Test
    fun deletingASearchResultInTheReaderMovesItToTheTrash() {
        val box = openMailbox()
        menuAction(box, R.id.menu_busca)
        // Robolectric only records started activities, so the search screen is built from the
        // intent the mailbox started.
        val search = Robolectric.buildActivity(SearchActivity::class.java, shadowOf(box).nextStartedActivity).setup().get()
        // Passing true submits the query, which starts the search.
        all(search.window.decorView, androidx.appcompat.widget.SearchView::class.java).first().setQuery("nota", true)
        // Waits until at least one result row exists before clicking the first one.
        idleUntil { all(search.findViewById(R.id.recycler_view), android.view.View::class.java).any { it.id == R.id.layout_mail_item } }
        all(search.findViewById(R.id.recycler_view), android.view.View::class.java).first { it.id == R.id.layout_mail_item }.performClick()
        // The reader is likewise built from the intent the search screen recorded.
        val reader = Robolectric.buildActivity(ReadActivity::class.java, shadowOf(search).nextStartedActivity).setup().get()
        idleUntil { readerReady(reader) }
        // The standalone reader uses its own toolbar id, not the mailbox's box_toolbar.
        reader.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_trash_read, 0)
        ShadowLooper.idleMainLooper()
        idleUntil { "Sua nota fiscal" in account.mailsIn("Trash").map { it.subject } }
        assertTrue(inbox().toString(), "Sua nota fiscal" !in inbox())
    }
}
