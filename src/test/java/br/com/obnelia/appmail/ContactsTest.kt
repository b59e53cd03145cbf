// The contacts tab lists the server's contacts, a contact added on the phone reaches the
// server, the contact screen edits and deletes on the server, and lists only the mails from that contact.
// The tab's button adds a contact, and its search item finds one.
package br.com.obnelia.appmail

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.mail.download.HostKeyStore
import br.com.obnelia.appmail.database.Contact
import com.google.android.material.bottomnavigation.BottomNavigationView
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
import testsupport.AppServer
import testsupport.HostNetwork
import java.util.concurrent.TimeUnit

/**
 * Checks the contacts features against a started mail server with a signed-in account. Each test
 * builds either the mailbox with its contacts tab selected or the contact screen for one contact,
 * waits with idleUntil for the app's traffic with the server to settle, and then compares both
 * sides: the list rows, read by binding the adapter's holders, and the contacts or mails in the
 * server's store, which are read fresh on every check. Additions, edits and deletions are made
 * through the app's own screens, menus and dialogs so that the server change is the app's doing.
 */
@RunWith(RobolectricTestRunner::class)
class ContactsTest {
    private lateinit var server: MailServer
    /**
     * The signed-in account, whose contacts on the server serverContacts reads.
     */
    private val email = "ana@mail.example"

    @Before
    fun setUp() {
        HostNetwork.connect()
        HostKeyStore.install()
        server = AppServer.start()
        AppServer.signIn(server, email)
    }

    /**
     * Runs even after a failing test, so no server is left running.
     */
    @After
    fun tearDown() = AppServer.stop(server)

    /**
     * Gives the app up to 300 rounds of 100 ms looper time plus 20 ms real sleep; on timeout it
     * returns without failing and leaves that to the next assertion.
     */
    private fun idleUntil(check: () -> Boolean) {
        repeat(300) {
            if (check()) return
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    /**
     * Depth-first texts of all TextViews in child order; other leaf views contribute nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Read from the server's store on every call, so polling sees changes as they land.
     */
    private fun serverContacts() = server.store.account(email)!!.contacts

    /**
     * Returns the first BottomNavigationView found depth first, or null.
     */
    private fun bottomBar(v: View): BottomNavigationView? = v as? BottomNavigationView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { bottomBar(g.getChildAt(it)) } }

    /** The mailbox with its contacts tab picked in the bottom bar. */
    private fun contactsTab(): BoxActivity {
        val box = Robolectric.buildActivity(BoxActivity::class.java).setup().get()
        // Setting selectedItemId goes through the bar's selection handling as a tap on the item
        // would.
        bottomBar(box.window.decorView)!!.selectedItemId = R.id.navigation_secondary
        return box
    }

    private fun contactScreen(contact: Contact): ContactManagerActivity =
        Robolectric.buildActivity(ContactManagerActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ContactManagerActivity::class.java).putExtra("contact", contact)).setup().get()

    /**
     * The rows of the contacts list, each bound by its adapter (the mailbox layout leaves the tab's list no
     * height here, so the rows are bound rather than read off the laid-out list).
     */
    private fun contactRows(box: BoxActivity): List<String> {
        // Returns an empty list while the list or its adapter is not there yet, so polling keeps
        // waiting instead of throwing.
        val list = box.findViewById<RecyclerView>(R.id.fast_scroll_list) ?: return emptyList()
        @Suppress("UNCHECKED_CAST") val adapter = list.adapter as? RecyclerView.Adapter<RecyclerView.ViewHolder> ?: return emptyList()
        // Every item is bound, section letters included, and all texts are flattened in item
        // order.
        return (0 until adapter.itemCount).flatMap { i ->
            val holder = adapter.createViewHolder(list, adapter.getItemViewType(i))
            adapter.bindViewHolder(holder, i)
            texts(holder.itemView)
        }
    }

    @Test
    fun theTabListsTheContactsTheServerSyncs() {
        val box = contactsTab()
        idleUntil { contactRows(box).containsAll(listOf("Bruno Costa", "Carla Lima")) }
        val rows = contactRows(box)
        // Single letters come from section headers that the list places before the names they
        // group.
        assertTrue(rows.toString(), rows.containsAll(listOf("B", "Bruno Costa", "bruno@mail.example", "C", "Carla Lima")))
    }

    @Test
    fun aContactAddedOnThePhoneIsListedAndReachesTheServer() {
        val box = contactsTab()
        idleUntil { "Bruno Costa" in contactRows(box) }
        box.findViewById<View>(R.id.floating_button).performClick()
        // The floating button only starts an intent, which is then built into the add screen by
        // hand.
        val add = Robolectric.buildActivity(AddContactActivity::class.java, shadowOf(box).nextStartedActivity).setup().get()
        add.findViewById<EditText>(R.id.console0Input).setText("Diana Reis")
        add.findViewById<EditText>(R.id.console1Input).setText("diana@mail.example")
        // The done item submits both fields; the test then waits for the server before the list.
        shadowOf(add).clickMenuItem(R.id.action_done)

        idleUntil { serverContacts().any { it.email == "diana@mail.example" } }
        assertEquals("Diana Reis", serverContacts().first { it.email == "diana@mail.example" }.name)
        idleUntil { "Diana Reis" in contactRows(box) }
        assertTrue(contactRows(box).toString(), "Diana Reis" in contactRows(box))
    }

    @Test
    fun theSearchItemFindsAContact() {
        val box = contactsTab()
        idleUntil { "Bruno Costa" in contactRows(box) }
        // Acting on the toolbar item opens the search field as a tap would, and the typed text
        // filters the rows.
        box.findViewById<Toolbar>(R.id.box_toolbar).menu.performIdentifierAction(R.id.action_search, 0)
        box.findViewById<EditText>(R.id.searchTextView).setText("carla")
        // Idling lets the filtered rows reach the adapter.
        ShadowLooper.idleMainLooper()

        val rows = contactRows(box)
        // Both halves must hold: the match is shown and the other contact is filtered out.
        assertTrue(rows.toString(), "Carla Lima" in rows && "Bruno Costa" !in rows)
    }

    @Test
    fun editingANameAndDeletingAContactChangeTheServer() {
        // The contact is first stored locally for the account, so the screen's edit and delete act
        // on a row the database already has.
        val bruno = Contact("bruno@mail.example", "Bruno Costa", email, false)
        AppMail.db.contactDao().add(bruno)
        val screen = contactScreen(bruno)
        // A tap on the info area opens the name dialog that becomes the latest dialog.
        screen.findViewById<View>(R.id.info_layout).performClick()
        val edit = ShadowDialog.getLatestDialog() as AlertDialog
        edit.findViewById<EditText>(R.id.editName)!!.setText("Bruno C. Lima")
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { serverContacts().first { it.email == "bruno@mail.example" }.name == "Bruno C. Lima" }
        assertEquals("Bruno C. Lima", serverContacts().first { it.email == "bruno@mail.example" }.name)

        // Delete asks for confirmation; the screen finishing marks the end of the delete, after
        // which neither the server nor the local list may hold the contact.
        shadowOf(screen).clickMenuItem(R.id.item_delete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { screen.isFinishing }
        assertFalse(serverContacts().any { it.email == "bruno@mail.example" })
        assertTrue(AppMail.db.contactDao().getList(email).none { it.email == "bruno@mail.example" })
    }

    @Test
    fun aContactsMailsAreOnlyTheMailsFromThatSender() {
        // Here the contact is not stored locally; the screen gets it only through its intent.
        val screen = contactScreen(Contact("bruno@mail.example", "Bruno Costa", email, false))
        val root = screen.window.decorView
        idleUntil { "Reunião de segunda" in texts(root) }
        val shown = texts(root)
        assertTrue(shown.toString(), "Reunião de segunda" in shown)
        // Both subjects are mails of the seeded mailbox from other senders, and neither may appear
        // on this contact's screen.
        assertFalse(shown.toString(), shown.any { it == "Sua nota fiscal" || it == "Convite: Almoço de equipe" })
    }
}
