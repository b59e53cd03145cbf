// Searching mails from the mailbox finds the server's matching mails, a chip
// narrows the search, an empty query asks for nothing, a past query comes back as a suggestion, and a
// result moved from its reader leaves the results for the chosen folder.
package br.com.obnelia.appmail

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.mail.download.HostKeyStore
import mailserver.Mail
import mailserver.MailServer
import mailserver.Person
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import testsupport.MailboxScreen.openMailbox
import testsupport.MailboxScreen.pickFolder
import testsupport.MailboxScreen.readerReady
import testsupport.Screens.all
import testsupport.Screens.clickRow
import testsupport.Screens.idleUntil
import testsupport.Screens.texts
import java.util.concurrent.TimeUnit

/**
 * Each test starts a fresh server in setUp and stops it in tearDown, so a mail one test adds to
 * the store, like the extra inbox mail in the chip test, is gone for the next.
 */
@RunWith(RobolectricTestRunner::class)
class SearchMailTest {
    private lateinit var server: MailServer
    private val email = "ana@mail.example"
    /**
     * Looks the account up in the server's store on every read, so assertions see what the app
     * changed on the server; the !! assumes the store already holds this address.
     */
    private val account get() = server.store.account(email)!!

    @Before
    fun setUp() {
        // The key store goes in before the sign-in, which keeps the account's token through it,
        // and the server has to be running before signIn can take a token from it.
        HostKeyStore.install()
        server = AppServer.start()
        AppServer.signIn(server, account.email)
        HostNetwork.connect()
    }

    @After
    fun tearDown() = AppServer.stop(server)

    /** Opens the search from the mailbox's toolbar, as a person taps it. */
    private fun openSearch(): SearchActivity {
        // Tapping the toolbar's search item only records the started intent under Robolectric, so
        // the test builds SearchActivity from that intent itself and idles the main looper to run
        // its posted start-up work.
        val box = openMailbox()
        box.findViewById<Toolbar>(R.id.box_toolbar).menu.performIdentifierAction(R.id.menu_busca, 0)
        val intent = shadowOf(box).nextStartedActivity
        val search = Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        return search
    }

    /**
     * first() throws NoSuchElementException if the window's view tree holds no SearchView.
     */
    private fun searchView(activity: SearchActivity) = all(activity.window.decorView, SearchView::class.java).first()

    private fun shown(activity: SearchActivity): List<String> =
        texts(activity.findViewById<RecyclerView>(R.id.recycler_view))

    /**
     * Walks the server's inbox in order and keeps only subjects the list shows, so suggestions,
     * senders and snippets never count; with the list showing "nota" and "Sua nota fiscal" the
     * result is ["Sua nota fiscal"], and mails in other folders are never reported.
     */
    private fun subjectsShown(activity: SearchActivity) =
        account.mailsIn("INBOX").map { it.subject }.filter { it in shown(activity) }

    private fun submit(activity: SearchActivity, query: String) {
        // Passing true submits the query as the keyboard's search key would; results come back
        // from the server later, so callers still poll with idleUntil.
        searchView(activity).setQuery(query, true)
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun aQueryFindsTheServersMatchingMailsAndNotTheOthers() {
        val activity = openSearch()
        submit(activity, "nota")
        idleUntil { subjectsShown(activity).isNotEmpty() }
        assertEquals(listOf("Sua nota fiscal"), subjectsShown(activity))
    }

    @Test
    fun theFromChipNarrowsTheSearchToTheSender() {
        // A second inbox mail that mentions the search term but has a different sender, so the
        // plain query matches two mails and only the sender chip can drop this one.
        account.mails.add(Mail(900, "INBOX", Person("bruno@mail.example", "Bruno Costa"), listOf(Person(email, "Ana Souza")),
            emptyList(), emptyList(), "Almoço confirmado", "A Carla confirmou o almoço.", "text/plain", "20261213100000", true))
        val activity = openSearch()
        submit(activity, "carla")
        idleUntil { subjectsShown(activity).size == 2 }
        assertEquals(setOf("Convite: Almoço de equipe", "Almoço confirmado"), subjectsShown(activity).toSet())

        // The chip is found by its label in the filters row; the same query is re-run narrowed,
        // and the list must shrink from two subjects to one.
        clickRow(activity.findViewById(R.id.filters), "Remetente")
        idleUntil { subjectsShown(activity).size == 1 }
        assertEquals(listOf("Convite: Almoço de equipe"), subjectsShown(activity))
    }

    @Test
    fun anEmptyQueryAsksForNothing() {
        val activity = openSearch()
        // With nothing typed there is no result to wait for, so the test gives a fixed ten rounds
        // of 100 ms looper time plus 20 ms of real sleep for any request to come back before
        // asserting the list stays empty.
        clickRow(activity.findViewById(R.id.filters), "Remetente")
        repeat(10) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); Thread.sleep(20) }
        assertEquals(emptyList<String>(), subjectsShown(activity))
        assertTrue(searchView(activity).query.isEmpty())
    }

    @Test
    fun aPastQueryShowsAsASuggestion() {
        val first = openSearch()
        submit(first, "nota")
        idleUntil { subjectsShown(first).isNotEmpty() }
        first.finish()

        // A new activity from the same intent stands for reopening search; shown() is used rather
        // than subjectsShown() because the past query appears as a suggestion row, not as a mail
        // subject.
        val again = Robolectric.buildActivity(SearchActivity::class.java, first.intent).setup().get()
        idleUntil { "nota" in shown(again) }
        assertTrue(shown(again).toString(), "nota" in shown(again))
    }

    @Test
    fun tappingAStarredResultsStarUnstarsItOnTheServer() {
        val activity = openSearch()
        submit(activity, "nota")
        idleUntil { subjectsShown(activity).isNotEmpty() }
        // Several views may carry the star toggle id; only the one with a click listener reacts to
        // a tap, and the first such view belongs to the only result for this query.
        val star = all(activity.findViewById<RecyclerView>(R.id.recycler_view), android.view.View::class.java)
            .first { it.id == R.id.view_star_toggle_area && it.hasOnClickListeners() }
        star.performClick()
        ShadowLooper.idleMainLooper()
        val mail = account.mailsIn("INBOX").first { it.subject == "Sua nota fiscal" }
        // The store changes when the app's request reaches the server, after the click, so the
        // test polls before asserting.
        idleUntil { !mail.starred }
        assertFalse(mail.starred)
    }

    @Test
    fun movingAResultFromItsReaderMovesItOnTheServer() {
        val activity = openSearch()
        submit(activity, "nota")
        idleUntil { subjectsShown(activity).isNotEmpty() }
        all(activity.findViewById<RecyclerView>(R.id.recycler_view), android.view.View::class.java)
            .first { it.id == R.id.layout_mail_item }.performClick()
        // The row tap only records the reader's intent; the reader is built from it and must have
        // loaded the mail before its move action is used.
        val reader = Robolectric.buildActivity(ReadActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        idleUntil { readerReady(reader) }
        reader.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_move_read, 0)
        pickFolder(reader, "Trabalho")
        // The reader closes as soon as the folder is picked, before the server has moved the mail,
        // hence the wait below.
        assertTrue(reader.isFinishing)

        // One lambda serves both the wait and the final assert so they check the same condition;
        // on failure the message lists the target folder's subjects.
        val moved = { "Sua nota fiscal" in account.mailsIn("Trabalho").map { it.subject } }
        idleUntil(moved)
        assertTrue(account.mailsIn("Trabalho").map { it.subject }.toString(), moved())
        // The search results drop the mail once it has left the folder they were searched in.
        assertFalse("Sua nota fiscal" in shown(activity))
    }
}
