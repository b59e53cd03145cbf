/*
 * Loads the current account's contacts into a RecyclerView. The list is shown either as an
 * alphabetical list with a favourites block and letter headers, or as a flat filtered list while
 * search is open. attach stores the binding and a weak fragment reference, registers on the
 * EventBus and starts loading, either from the database or after a contact sync when the database
 * holds none for the account. Every load, sync failure, add, edit or delete rewrites the contacts
 * list. It then rebuilds whichever of the two adapters the list currently shows.
 */
package app.ui.contact

import app.account.AccountManager
import app.adapter.ContactAdapter
import app.adapter.ContactAdapter2
import app.mail.analytics.AnalyticsParams
import app.mail.analytics.Screen
import android.content.Context
import android.content.Intent
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.obnelia.appmail.AddContactActivity
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.ContactManagerActivity
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.database.Contact
import br.com.obnelia.appmail.model.Person
import br.com.obnelia.appmail.model.recyclerview.ItemContact
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.miguelcatalan.materialsearchview.MaterialSearchView
import app.ui.binding.CoordinatorIncludeBinding
import events.ContactAddedEvent
import events.ContactDeletedEvent
import events.ContactEditedEvent
import app.mail.log.AppLog
import org.greenrobot.eventbus.ThreadMode
import app.ui.search.SearchViewStyler
import app.mail.download.ContactSyncNotifier
import java.lang.ref.WeakReference
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ContactsPresenter : ContactsContract {

    /**
     * Adapter for showing every contact, included all sections headers
     */
    private val adapter: ContactAdapter = ContactAdapter(ArrayList(), this)

    /**
     * Adapter for showing filtered contacts in search
     */
    private val searchAdapter: ContactAdapter2 = ContactAdapter2(ArrayList(), this)

    /**
     * List of every currently loaded contacts
     */
    private val contacts = ArrayList<Contact>()

    /**
     * Regex.matches needs the whole string to match, so only a one-character string from A to Z
     * passes. Accented letters, digits and symbols all count as non-letters.
     */
    private val letterRegex = Regex("^[A-Z]")

    lateinit var binding: CoordinatorIncludeBinding
    lateinit var weakView: WeakReference<BaseFragment>

    private var searchView: MaterialSearchView? = null

    /**
     * The key is the upper-cased display name, prefixed with '~' when the first character is not
     * an A to Z letter. '~' comes after 'Z' in code-point order, so those contacts sort last: for
     * example ANA, ZOE, ~3COM. This matches the '#' section that buildSections places at the end.
     */
    private fun sortKey(c: Contact): String {
        val letter = c.asPerson().firstChar.uppercase(Locale.ROOT)
        val name = c.asPerson().displayName.uppercase(Locale.ROOT)
        val key = if (!letterRegex.matches(letter)) "~$name" else name
        return key
    }

    private fun getContext(): Context {
        return binding.root.context
    }

    private fun loadContacts() {
        val contactDao = AppMail.db.contactDao()

        if (contactDao.count(AccountManager.getCurrentEmail()) == 0) {
            // nothing stored for this account yet: sync contacts first

            ContactSyncNotifier.instance.addListener(this)
            ContactSyncNotifier.instance.syncContacts()
        } else {
            ContactsLoaderTask(this).execute(AccountManager.getCurrentEmail())
        }

    }

    /**
     * Hides the progress bar and shows the list
     */
    fun showList() {
        binding.includedToolbar.run {
            progressBar.visibility = View.GONE
            list.visibility = View.VISIBLE
        }
    }

    private fun buildSections() {
        showList()

        // 1) ordena os itens
        val sorted = contacts
            .asSequence()
            .sortedWith(compareBy({ sortKey(it) }))

        // 2) limpa a lista de apresentacao
        adapter.items.clear()

        // 2.1) caso tenha algum contato marcado como favorito, aqui vai exibir



        val favorites = contacts.filter { it.isFavorite }
        // Favourites keep their original load order, not the sorted order. They still appear a
        // second time under their own letter below.
        if (favorites.isNotEmpty()) {
            adapter.items.add(ItemContact(ItemContact.Type.SECTION_FAVORITE))

            favorites.forEach {
                adapter.items.add(ItemContact(it))
            }
        }

        // 3) cria seĆ§oes baseadas na priemira letra
        var currentSection: String? = null

        // Sorting keeps each letter together, so a header is added only when the letter changes.
        // For example, Ana, Bruno and 3D give header A, Ana, header B, Bruno, header #, 3D.
        sorted.forEach {

            var currentLetter = it.asPerson().firstChar.uppercase(Locale.ROOT)
            if (!letterRegex.matches(currentLetter)) currentLetter = "#"

            if (currentSection != currentLetter) {
                currentSection = currentLetter

                // adiciona o marcados de secao, que terao uma 'header view'
                adapter.items.add(ItemContact(currentLetter))
            }

            adapter.items.add(ItemContact(it))
        }

        // This is empty only when there are no contacts at all; a single EMPTY item then stands in
        // for the list.
        if (adapter.items.isEmpty()) {
            adapter.items.add(ItemContact(ItemContact.Type.EMPTY))
        }

        adapter.notifyDataSetChanged()
    }

    /**
     * Matches case-insensitively against name and email joined together, so a query can also match
     * across the join. For example, name Ana with email bob@x matches "nabo". An empty query
     * matches every contact, and an EMPTY item stands in when nothing matches.
     */
    private fun applyFilter(query: String) {
        val filtered = contacts
            .filter { (it.name + it.email).contains(query, true) }
            .sortedWith(compareBy({ sortKey(it) }))

        searchAdapter.items.clear()
        filtered.forEach { searchAdapter.items.add(ItemContact(it)) }

        if (filtered.isEmpty()) searchAdapter.items.add(ItemContact(ItemContact.Type.EMPTY))

        searchAdapter.highlightQuery = query

        // The adapter data is updated even before attach, but the list view is only touched once a
        // binding exists.
        if (!this::binding.isInitialized) return

        val list = binding.includedToolbar.list

        // Setting the adapter already redraws the list, so notify is only needed when the search
        // adapter is already shown.
        if (list.adapter is ContactAdapter2)
            searchAdapter.notifyDataSetChanged()
        else
            list.adapter = searchAdapter
    }

    /**
     * #############################################################################################
     * ContactsContract
     * #############################################################################################
     * */

    override fun refresh() {
        if (::binding.isInitialized) loadContacts()
    }

    override fun attach(binding: CoordinatorIncludeBinding, view: BaseFragment) {
        this.binding = binding
        this.weakView = WeakReference(view)

        // EventBus rejects a second registration of the same subscriber, so each attach must be
        // followed by onDetach before attach runs again.
        EventBus.getDefault().register(this)

        val list = binding.includedToolbar.list
        list.adapter = adapter
        list.layoutManager = LinearLayoutManager(getContext())

        loadContacts()
    }

    override fun onContactClicked(contact: Contact) {

        val context = getContext()

        val intent = Intent(context, ContactManagerActivity::class.java)
        intent.putExtra("contact", contact)
        context.startActivity(intent)

        AppLog.info("CONTACT", "email: ${contact.email}")

        AppMail.metrics.trackEvent(Screen.LISTA_DE_CONTATOS, "entrar_contato")
    }

    override fun trackScreenView() {
        AppMail.metrics.trackScreen(Screen.LISTA_DE_CONTATOS, AnalyticsParams.buildScreenParams("lista de contatos"))

    }

    override fun onContactsLoaded(loadedContacts: List<Contact>) {

        contacts.clear()
        contacts.addAll(loadedContacts)

        buildSections()
    }

    override fun onError() {
        ContactSyncNotifier.instance.removeListener(this)

        // The message is only shown if the fragment has not been collected. The empty load then
        // hides the progress bar and shows the EMPTY item.
        weakView.get()?.showMessage(getContext().getString(R.string.contact_error_search_failed))
        onContactsLoaded(ArrayList())
    }

    /**
     * The synced people passed in are not used; the list is read back from the database instead.
     */
    override fun onSyncSuccess(contacts: MutableList<Person>) {
        ContactSyncNotifier.instance.removeListener(this)

        ContactsLoaderTask(this).execute(AccountManager.getCurrentEmail())
    }

    override fun setupSearch(v: MaterialSearchView) {
        searchView = v

        v.setOnQueryTextListener(object : MaterialSearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {
                applyFilter(newText.trim())
                return true
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                return true
            }

        })

        v.setOnSearchViewListener(object : MaterialSearchView.SearchViewListener {
            override fun onSearchViewShown() {
                // The swap happens only when the main list is showing. The empty filter then fills
                // the search list with every contact.
                if (binding.includedToolbar.list.adapter is ContactAdapter) {
                    binding.includedToolbar.list.adapter = searchAdapter
                    applyFilter("")
                }

                binding.includedToolbar.list.setFastScrollEnabled(false)

                AppMail.metrics.trackEvent(Screen.LISTA_DE_CONTATOS, "buscar_contato")
            }

            override fun onSearchViewClosed() {
                if (binding.includedToolbar.list.adapter is ContactAdapter2) {
                    binding.includedToolbar.list.adapter = adapter
                    // A rebuild is needed here because add, edit and delete events during search
                    // only refresh the search adapter. That leaves the sectioned items out of
                    // date.
                    buildSections()
                }

                binding.includedToolbar.list.setFastScrollEnabled(true)
            }
        })

        val context = v.context

        SearchViewStyler(context).styleMaterialSearchView(v, context.getString(R.string.contact_hint_search))
    }

    /**
     * Undoes the EventBus registration from attach and any sync listener left by loadContacts.
     */
    override fun onDetach() {
        EventBus.getDefault().unregister(this)
        ContactSyncNotifier.instance.removeListener(this)
    }

    /**
     * MAIN_ORDERED delivers events on the main thread through a queue, so the list is only changed
     * on the UI thread. The new contact is appended, then the visible adapter is rebuilt, and
     * search keeps its current query.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(addedContactEvents: ContactAddedEvent) {
        val contact = addedContactEvents.contact
        contacts.add(contact)

        if (binding.includedToolbar.list.adapter is ContactAdapter)
            buildSections()
        else {
            applyFilter(searchAdapter.highlightQuery)
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(editedContactEvents: ContactEditedEvent) {
        val contact = editedContactEvents.contact
        // The edited contact is matched by email and account email; one not in the list is skipped.
        val i = indexOfContact(contact, contacts)
        if (i < 0) return
        contacts[i] = contact

        if (binding.includedToolbar.list.adapter is ContactAdapter)
            buildSections()
        else {
            applyFilter(searchAdapter.highlightQuery)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(deletedContactEvents: ContactDeletedEvent) {
        val contact = deletedContactEvents.contact
        // The deleted contact is matched by email and account email; one not in the list is skipped.
        val i = indexOfContact(contact, contacts)
        if (i < 0) return
        contacts.removeAt(i)

        if (binding.includedToolbar.list.adapter is ContactAdapter)
            buildSections()
        else {
            applyFilter(searchAdapter.highlightQuery)
        }
    }

    /**
     * A linear scan returns the first contact with the same email and account email, or -1 if none
     * matches. With duplicates only the first is found, so an edit or delete changes one entry.
     */
    private fun indexOfContact(contact: Contact, list: List<Contact>): Int {
        list.forEachIndexed { i, it ->
            if (it.email == contact.email && it.accountEmail == contact.accountEmail) {
                return i
            }
        }

        return -1
    }

    override fun setupFab(v: FloatingActionButton) {
        v.setImageResource(R.drawable.ic_add_white_24dp)

        v.setOnClickListener {
            val context = getContext()

            context.startActivity(
                Intent(context, AddContactActivity::class.java)
            )

            AppMail.metrics.trackEvent(Screen.LISTA_DE_CONTATOS, "adicionar_contato")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater) {

        inflater.inflate(R.menu.contacts, menu)

        // search
        val item = menu?.findItem(R.id.action_search)
        // searchView is set only once setupSearch has run. If the menu is created first, the
        // search item is never linked.
        searchView?.setMenuItem(item)

    }

    override fun onMenuItemSelected(item: MenuItem) {
        // Only the home button is handled. It finishes the host activity if the fragment is still
        // reachable.
        if (item.itemId == android.R.id.home) {
            val fragment = weakView.get()
            val activity = fragment?.activity
            activity?.finish()
        }
    }

}
