/*
 * Shows the current account's contacts in a list of sections, with favorites first and then
 * alphabetical groups, and offers a search mode. The `contacts` field holds the loaded contacts.
 * Both adapters are rebuilt from it: `populateContactList` fills the sectioned adapter and
 * `filterContacts` fills the search adapter. Contacts come from a loader task, or from a sync
 * first when the database has none for the account. Add, edit and delete events from the event bus
 * change `contacts`, then rebuild whichever adapter is attached.
 */
package br.com.obnelia.appmail

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import app.mail.support.BaseActivity
import br.com.obnelia.appmail.database.Contact
import events.ContactAddedEvent
import events.ContactDeletedEvent
import events.ContactEditedEvent
import app.mail.log.Logger
import br.com.obnelia.appmail.model.Person
import br.com.obnelia.appmail.model.recyclerview.ItemContact
import app.account.AccountManager
import app.mail.download.ContactSyncNotifier
import app.mail.analytics.AnalyticsParams
import app.mail.analytics.Screen
import app.ui.search.SearchViewStyler
import app.adapter.ContactAdapter
import app.adapter.ContactAdapter2
import app.ui.contact.ContactsLoaderTask

import com.miguelcatalan.materialsearchview.MaterialSearchView

import kotlinx.android.synthetic.main.activity_contact.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ContactActivity : BaseActivity(), ContactsLoaderTask.Listener, ContactAdapter.ContactListener, ContactSyncNotifier.SyncListener {

    /**
     * Single source of truth for both views. It is replaced whole on load and changed in place by
     * bus events.
     */
    private val contacts = mutableListOf<Contact>()
    private val contactAdapter = ContactAdapter(mutableListOf(), this)
    private val searchAdapter = ContactAdapter2(mutableListOf(), this)

    private val letterPattern = "^[A-Z]".toRegex()

    /**
     * Matches on the email and account email pair rather than object equality, so an edited copy
     * from an event still finds its entry. Returns -1 when no entry matches.
     */
    private fun List<Contact>.indexOfContact(contact: Contact): Int {
        for ((index, contact2) in withIndex()) {
            if (contact2.email == contact.email && contact2.accountEmail == contact.accountEmail) {
                return index
            }
        }
        return -1
    }

    /**
     * Carrega contatos do dispositivo
     */
    private fun loadContacts() {
        val database = AppMail.db.contactDao()

        // With no stored contacts for the account, a sync runs first. `onSyncSuccess` then starts
        // the same loader, and `onError` ends the wait with an empty list.
        if (database.count(AccountManager.getCurrentEmail()) == 0) {
            ContactSyncNotifier.instance.addListener(this)
            ContactSyncNotifier.instance.syncContacts()
        } else {
            ContactsLoaderTask(this).execute(AccountManager.getCurrentEmail())
        }
    }

    /**
     * Popula lista de contatos utilizando as listas salvas
     */
    private fun populateContactList() {
        showContactList()

        // Lazy sequence: it is only sorted when the alphabetical loop below runs, after the
        // favorites are added.
        val sortedContacts = contacts
                .asSequence()
                .sortedWith(compareBy { it.buildSortKey() })

        // FAVORITOS
        contactAdapter.items.clear()
        // Favorites keep load order and are not removed from the alphabetical part, so a favorite
        // appears twice: once here and once under its letter.
        val favorites = contacts.filter { it.isFavorite }
        if (favorites.isNotEmpty()) {
            contactAdapter.items.add(ItemContact(ItemContact.Type.SECTION_FAVORITE))
            favorites.forEach { contactAdapter.items.add(ItemContact(it)) }
        }

        // SEÇÕES ALFABÉTICAS
        var lastLetter: String? = null
        sortedContacts.forEach {
            var currentLetter = it.asPerson().firstChar.uppercase()
            // Only ASCII A–Z counts as a letter, so a name starting with a digit or an accented
            // letter such as "É" goes under "#". Because `buildSortKey` prefixes those names with
            // "~", they sort after "Z" and the "#" header comes last.
            if (!currentLetter.matches(letterPattern)) {
                currentLetter = "#"
            }

            // Sorted input makes each letter one contiguous run, so a header is added only when
            // the letter changes. For "Ana", "Bia", "Bruno", "3M" the items are: A, Ana, B, Bia,
            // Bruno, #, 3M.
            if (lastLetter != currentLetter) {
                contactAdapter.items.add(ItemContact(currentLetter))
                lastLetter = currentLetter
            }

            contactAdapter.items.add(ItemContact(it))
        }

        // Empty only when there are neither favorites nor contacts, so the placeholder never
        // appears next to real rows.
        if (contactAdapter.items.isEmpty()) {
            contactAdapter.items.add(ItemContact(ItemContact.Type.EMPTY))
        }

        contactAdapter.notifyDataSetChanged()
    }

    /**
     * Executa busca nas listas de contatos
     *
     * @param query Busca
     */
    private fun filterContacts(query: String) {
        // Name and email are joined into one string before matching. An empty query matches every
        // contact, which gives the full sorted list without section headers.
        val results = contacts
                .filter {
                    val name = it.name
                    val email = it.email
                    val search = name + email
                    search.contains(query, ignoreCase = true)
                }
                .sortedWith(compareBy { it.buildSortKey() })

        searchAdapter.items.clear()

        results.forEach {
            searchAdapter.items.add(ItemContact(it))
        }

        if (results.isEmpty()) {
            searchAdapter.items.add(ItemContact(ItemContact.Type.EMPTY))
        }

        // Kept on the adapter so the event handlers can rerun the last search after `contacts`
        // changes.
        searchAdapter.highlightQuery = query

        // Refreshes the adapter if it is already applied to the list
        if (rcContact.adapter is ContactAdapter2) {
            searchAdapter.notifyDataSetChanged()
        } else {
            // Attaching the adapter makes the list bind it from scratch, so no separate notify is
            // needed on this path.
            rcContact.adapter = searchAdapter
        }
    }

    /**
     * Configura a função de busca nas listas de contatos
     */
    private fun setupSearchView() {
        searchView.setOnQueryTextListener(object : MaterialSearchView.OnQueryTextListener {

            override fun onQueryTextSubmit(query: String): Boolean {
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                val query = newText.trim()
                filterContacts(query)
                return true
            }
        })

        searchView.setOnSearchViewListener(object : MaterialSearchView.SearchViewListener {
            override fun onSearchViewShown() {
                if (rcContact.adapter is ContactAdapter) {
                    rcContact.adapter = searchAdapter
                    // Fast scroll is turned off in search mode because the results have no letter
                    // sections.
                    filterContacts("")
                }
                rcContact.setFastScrollEnabled(false)

                val eventLabel = "buscar_contato"
                val screen = Screen.LISTA_DE_CONTATOS
                AppMail.metrics.trackEvent(screen, eventLabel)
            }

            override fun onSearchViewClosed() {
                // While searching, events only refresh the search results, so the sectioned list
                // is rebuilt on close to pick up those changes.
                if (rcContact.adapter is ContactAdapter2) {
                    rcContact.adapter = contactAdapter
                    populateContactList()
                }
                rcContact.setFastScrollEnabled(true)
            }

        })

        SearchViewStyler(this).styleMaterialSearchView(searchView, getString(R.string.buscar_contatos))

        searchView.setSubmitOnClick(false)
    }

    /**
     * Cria o índice utilizado para organizar lista de contatos
     */
    private fun Contact.buildSortKey(): String {
        val currentLetter = asPerson().firstChar.uppercase()
        val name = asPerson().displayName.uppercase()
        return if (!currentLetter.matches(letterPattern)) "~$name" else name
    }

    override fun onError() {
        // Detaches from the sync notifier so a failed sync does not call back again. Loading an
        // empty list then shows the empty placeholder.
        ContactSyncNotifier.instance.removeListener(this)
        val errorMessage = getString(R.string.erro_carregar_contatos)
        showToast(errorMessage)
        onContactsLoaded(ArrayList())
    }

    override fun onContactsLoaded(contacts: List<Contact>) {
        this.contacts.clear()
        this.contacts.addAll(contacts)
        populateContactList()
    }

    private fun showContactList() {
        rcContact?.visibility = View.VISIBLE
    }

    /**
     * The synced people passed in are not used. Contacts are reloaded from the database through
     * the loader task for the current account.
     */
    override fun onSyncSuccess(contacts: MutableList<Person>) {
        ContactSyncNotifier.instance.removeListener(this)
        ContactsLoaderTask(this).execute(AccountManager.getCurrentEmail())
    }

    /**
     * Sync failure follows the same path as a load failure.
     */
    override fun onSyncError() = onError()

    /**
     * Ao clicar em um contato, abre a tela de detalhes do contato
     *
     * @param contact Contato selecionado
     */
    override fun onContactClicked(contact: Contact) {
        val intent = Intent(this, ContactManagerActivity::class.java)
        intent.putExtra("contact", contact)
        startActivity(intent)

        Logger.info("CONTACT", "email: " + contact.email)

        val eventLabel = "entrar_contato"
        val screen = Screen.LISTA_DE_CONTATOS
        AppMail.metrics.trackEvent(screen, eventLabel)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Contacts added from the add screen come back through `ContactAddedEvent`, not a result
        // callback.
        fab.setOnClickListener {
            val intent = Intent(this, AddContactActivity::class.java)
            startActivity(intent)

            val eventLabel = "adicionar_contato"
            val screen = Screen.LISTA_DE_CONTATOS
            AppMail.metrics.trackEvent(screen, eventLabel)
        }

        EventBus.getDefault().register(this)

        // The sectioned adapter is attached before loading starts, so the first
        // `populateContactList` fills the adapter already on screen.
        rcContact?.adapter = contactAdapter
        rcContact?.layoutManager = LinearLayoutManager(this)

        loadContacts()
        setupSearchView()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.contact, menu)
        val item = menu.findItem(R.id.action_search)
        // Links the search view to the toolbar action. Opening it fires `onSearchViewShown`.
        searchView.setMenuItem(item)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Removes the listener here too, in case a sync started in `loadContacts` is still pending
        // when the screen closes.
        ContactSyncNotifier.instance.removeListener(this)
    }

    /**
     * `MAIN_ORDERED` queues delivery on the main thread, so the handlers can touch views and
     * `contacts` without other locking.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(addedContactEvents: ContactAddedEvent) {
        val contact = addedContactEvents.contact
        // Appended without a duplicate check; the rebuild re-sorts it into place.
        contacts.add(contact)
        if (rcContact.adapter is ContactAdapter) {
            populateContactList()
        } else {
            filterContacts(searchAdapter.highlightQuery)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(editedContactEvents: ContactEditedEvent) {
        val contact = editedContactEvents.contact
        val index = contacts.indexOfContact(contact)
        // Events for contacts not in the list are ignored.
        if (index < 0) return
        contacts[index] = contact
        if (rcContact.adapter is ContactAdapter) {
            populateContactList()
        } else {
            filterContacts(searchAdapter.highlightQuery)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(deletedContactEvents: ContactDeletedEvent) {
        val contact = deletedContactEvents.contact
        val index = contacts.indexOfContact(contact)
        if (index < 0) return
        contacts.removeAt(index)
        if (rcContact.adapter is ContactAdapter) {
            populateContactList()
        } else {
            filterContacts(searchAdapter.highlightQuery)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Records a screen view on every resume, including returns from the detail and add screens.
     */
    override fun onResume() {
        super.onResume()
        AppMail.metrics.trackScreen(
                Screen.LISTA_DE_CONTATOS,
                AnalyticsParams.buildScreenParams("lista de contatos"))
    }
}
