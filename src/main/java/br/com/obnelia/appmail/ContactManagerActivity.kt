/*
 * Shows one contact taken from the launching intent as a header row, followed by the mails found
 * for that contact's address, with tabs that filter those mails by unread, attachment or starred
 * state. The full result set lives in searchResults, while adapter.items holds the displayed,
 * filtered copy: filterResults derives a list from the first and updateItems diffs it into the
 * second. Contact edits, deletion and favouriting go through DAO calls or async requests, and
 * their callbacks update the local database and post EventBus events. Mail read, replace, move and
 * delete events arrive over EventBus and are applied to the displayed rows, and read, move and
 * delete also remove the mail from searchResults. EventBus registration ends onCreate and is
 * undone in onDestroy.
 */
package br.com.obnelia.appmail

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager

import app.adapter.SearchDiffCallback
import app.adapter.SearchResultAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.calendar.util.moveCursorToEnd
import app.mail.analytics.AnalyticsParams
import app.mail.analytics.Screen
import app.mail.log.AppLog
import app.mail.support.BaseActivity
import app.mail.support.ConditionalDividerDecoration
import app.mail.ui.MailActionController
import app.mail.ui.PagingState
import app.mail.ui.SearchContactMode
import app.ui.binding.ImageLabelBinding
import app.ui.binding.ToolbarFragmentBinding

import br.com.obnelia.appmail.database.Contact
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.SearchFilter
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.model.parcelable.FolderParcelable
import br.com.obnelia.appmail.model.parcelable.MailPreviewParcelable
import br.com.obnelia.appmail.model.recyclerview.ItemSearch
import br.com.obnelia.appmail.requests.retrofit.UOContactDeleteRequest
import br.com.obnelia.appmail.requests.retrofit.UOContactUpdateRequest
import br.com.obnelia.appmail.requests.retrofit.UOMailActionRequest
import br.com.obnelia.appmail.requests.retrofit.UOMailSearchRequest
import br.com.obnelia.appmail.requests.retrofit.data.MailData

import com.google.android.material.tabs.TabLayout

import java.io.File

import app.event.ContactDeleteEvent
import app.event.ContactUpdateEvent
import app.event.MailReadEvent
import app.event.MailReplacedEvent
import app.event.MailReplacedInFolderEvent
import app.event.RequestDeleteMailEvent2
import app.event.RequestMoveMailEvent2

import org.greenrobot.eventbus.ThreadMode

/**
 * Implements the listeners for contact update and delete requests, the search adapter, the mail
 * search request, tab selection and the mail action controller, so every one of those callbacks
 * lands in this activity.
 */
class ContactManagerActivity : BaseActivity(),
    UOContactUpdateRequest.Listener,
    UOContactDeleteRequest.Listener,
    SearchResultAdapter.Listener2,
    UOMailSearchRequest.Listener,
    TabLayout.OnTabSelectedListener,
    MailActionController.Listener2 {

    /**
     * Set from the "contact" extra in onCreate, and from the update and favourite callbacks. When
     * it is null, no search runs, and delete, share and edit return without doing anything.
     */
    private var contact: Contact? = null
    private lateinit var binding: ToolbarFragmentBinding
    /**
     * Shows the move and delete snackbars; undo comes back through restoreItems.
     */
    private val mailActionHelper = MailActionController(this)
    /**
     * Built lazily, but the adapter constructor below reads it, so it is created while the
     * activity object is being constructed.
     */
    private val folder: Folder by lazy { Folder.folderInbox() }
    /**
     * Supplies the page number and page size used by searchByContact.
     */
    private val searchHelper: PagingState by lazy { PagingState() }
    /**
     * Starts empty; onCreate puts the contact header at index 0, and a successful search appends a
     * tab row and the mail rows after it.
     */
    private val adapter = SearchResultAdapter(
        itemsSearch = arrayListOf(),
        folder = folder,
        listener = this
    )

    companion object {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ToolbarFragmentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // getSerializableExtra returns null when the extra is absent, and the as? cast turns any
        // other type into null as well.
        val serializable = intent.getSerializableExtra("contact")
        this.contact = serializable as? Contact

        binding.includedToolbar.list.layoutManager = LinearLayoutManager(this)
        binding.includedToolbar.list.setHasFixedSize(true)
        binding.includedToolbar.list.adapter = adapter
        // Two decorations split the rows by view type: the plain divider is drawn for every row
        // whose type is not MAIL, and the divider with margin for MAIL rows only.
        binding.includedToolbar.list.addItemDecoration(
            ConditionalDividerDecoration(
                binding.includedToolbar.list.context,
                R.drawable.divider_decoration
            ) { it != ItemSearch.Type.MAIL.value }
        )
        binding.includedToolbar.list.addItemDecoration(
            ConditionalDividerDecoration(
                binding.includedToolbar.list.context,
                R.drawable.divider_decoration_with_margin
            ) { it == ItemSearch.Type.MAIL.value }
        )

        // The header goes in at index 0 before the search starts, which is why onUpdatedContact
        // can refresh it as adapter.items[0].
        this.contact?.let { contactMail ->
            adapter.items.add(0, ItemSearch(contactMail))
            searchByContact(contactMail)
        }

        // Tab order fixes the filterType positions used by filterResults: 0 all, 1 unread, 2
        // attachment, 3 starred.
        addTabs(R.string.txt_search_filter_all, R.drawable.ic_mail_white)
        addTabs(R.string.txt_search_filter_unread, R.drawable.ic_unread)
        addTabs(R.string.txt_search_filter_attachment, R.drawable.ic_attachment_white)
        addTabs(R.string.txt_search_filter_starred, R.drawable.ic_star_filled)

        // From here until onDestroy, events posted by other screens can reach the @Subscribe
        // handlers below.
        registerEventBus()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_contact, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            R.id.item_delete -> {

                // Deletion starts only from the dialog's positive action. The tracking call after
                // it runs as soon as the dialog is shown, whether or not the user confirms.
                showAlertDialog(
                    title = getString(R.string.txt_delete_contact_question),
                    msg = getString(R.string.txt_delete_contact_alert),
                    negativeText = getString(R.string.btn_cancel),
                    negativeAction = { Unit },
                    positiveText = getString(R.string.txt_delete_contact_action),
                    positiveAction = { deleteContact() },
                    positiveColor = getColorCompat(R.color.btn_red)
                )

                AppMail.metrics.trackEvent(Screen.CONTATO, "excluir_contato")

                return true
            }

            // The vCard is built from this.contact, so a name saved through the edit dialog is
            // what gets shared.
            R.id.item_share -> {
                shareContact()
                AppMail.metrics.trackEvent(Screen.CONTATO, "entrar_contato")
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        AppMail.metrics.trackScreen(Screen.CONTATO, AnalyticsParams.buildScreenParams("contato"))
    }

    override fun onRetryRequested() {}

    override fun onSuggestionSelected(value: String) {}

    override fun onSuggestionArrowClicked(value: String) {}

    /**
     * Opens the compose screen in NEW mode with the contact as the recipient.
     */
    override fun onContactEmailClicked(contact: Contact) {
        val intent = Intent(this, WriteActivity::class.java).apply {
            putExtra("person", contact.asPerson())
            putExtra("type", WriteActivity.ComposeMode.NEW)
        }
        startActivity(intent)

        AppMail.metrics.trackEvent(Screen.CONTATO, "escrever_para_contato")
    }

    /**
     * Flips isFavorite on the passed object itself, keeps it as this.contact, writes it through
     * the DAO on the calling thread and broadcasts the change. After that it animates the star.
     * The star is looked up by id across the whole activity, so when it is not present every ?.
     * call below is skipped and only the data changes.
     */
    override fun onContactFavoriteChanged(contact: Contact) {
        val reference: ImageView? = findViewById(R.id.image_favorite)

        contact.isFavorite = !contact.isFavorite

        this.contact = contact

        AppMail.db.contactDao().update(contact)
        EventBus.getDefault().post(ContactUpdateEvent(contact))

        if (contact.isFavorite) {
            reference?.visibility = View.VISIBLE
            reference?.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_up))

            AppMail.metrics.trackEvent(Screen.CONTATO, "favoritar")

        } else {
            reference?.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_down))
            reference?.visibility = View.GONE
            AppMail.metrics.trackEvent(Screen.CONTATO, "nao_favoritar")
        }
    }

    override fun onContactOpened(contact: Contact) {
        showEditDialog()
    }

    /**
     * Delete Contact API
     */
    override fun onDeletedContact(contacts: List<Contact>) {
        dismissLoading()
        removeContact()
    }

    /**
     * On failure the loading dialog closes and the activity stays open with the contact unchanged.
     */
    override fun onDeletedContactError(error: Error) {
        dismissLoading()
        showAlertDialog(
            title = getString(R.string.txt_generic_error_title),
            msg = getString(R.string.txt_contact_delet_error)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelRequests()
        // Pairs with registerEventBus in onCreate, so no further events reach this activity.
        unregisterEventBus()
    }

    /**
     * Mail Preview Handlers
     */
    override fun onMailPreviewOpened(mailPreview: MailPreview) {
        // Sends the tapped mail together with every MAIL row currently in adapter.items. After
        // filtering, that is only the mails of the selected tab, in display order.
        AppMail.metrics.trackEvent(Screen.CONTATO, "lista_de_emails_abrir_email")

        val intent = Intent(this, ReadActivity::class.java)
        val mailPreviewArray = arrayListOf<MailPreviewParcelable>()
        adapter.items.asSequence().filter { isMailItem(it) }.forEach {
            mailPreviewArray.add(MailPreviewParcelable(it.mailPreview))
        }

        intent.putExtra(
            "mail_preview",
            MailPreviewParcelable(mailPreview)
        )

        intent.putExtra(
            "array_mail_preview",
            mailPreviewArray.toTypedArray()
        )

        // Builds a new inbox Folder here instead of reusing the lazy folder field.
        intent.putExtra(
            "folder",
            FolderParcelable(Folder.folderInbox())
        )

        intent.putExtra(
            "mode",
            SearchContactMode.CONTACT
        )

        startActivity(intent)
    }

    override fun onMailStarChanged(mailPreview: MailPreview) {
        val action: MailData.Action
        val analyticsEvent: String

        // The action follows the preview's current starred value: true sends STARRED and false
        // sends UNSTARRED.
        when {
            mailPreview.starred -> {
                action = MailData.Action.STARRED
                analyticsEvent = "lista_de_emails_destacar"
            }
            else -> {
                action = MailData.Action.UNSTARRED
                analyticsEvent = "lista_de_emails_nao_destacar"
            }
        }

        AppMail.metrics.trackEvent(Screen.CONTATO, analyticsEvent)

        // The request is enqueued without a listener, and MailReplacedEvent is posted right away,
        // so other screens see the change without waiting for the server.
        val request = UOMailActionRequest(folder, listOf(mailPreview), action)
        request.enqueue()

        EventBus.getDefault().post(MailReplacedEvent(mailPreview, folder))
    }

    /**
     * Tab Layout Handlers
     */

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // A null tab, or a tab without a custom view, returns early and leaves filterType and the
        // list unchanged.
        val selectedTab = tab ?: return

        val tabCustomView = selectedTab.customView ?: return
        tabCustomView.findViewById<TextView>(R.id.text_label_tabs)?.visibility = View.VISIBLE

        tabCustomView.findViewById<ImageView>(R.id.image_label_tabs)?.let {
            it.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimaryDark))
        }

        // Setting the position before filtering is what makes filterResults choose the matching
        // branch.
        filterType = selectedTab.position
        val results = filterResults()
        updateItems(results)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        val selectedTab = tab ?: return
        val tabCustomView = selectedTab.customView

        tabCustomView?.findViewById<TextView>(R.id.text_label_tabs)?.visibility = View.GONE

        tabCustomView?.findViewById<ImageView>(R.id.image_label_tabs)?.let {
            it.setColorFilter(ContextCompat.getColor(this, R.color.colorDarkGray))
        }
    }

    /**
     * Reselecting the current tab does not run the filter again.
     */
    override fun onTabReselected(tab: TabLayout.Tab?) {}

    /**
     * Mail Contoller Handlers
     */
    override fun restoreItems(items: List<MailActionController.UndoItem>, useBottomBar: Boolean) {

        // Undo path. Each item goes back into adapter.items at its saved index, and into
        // searchResults right after the element that now comes before it in the adapter.
        AppMail.metrics.trackEvent(Screen.CONTATO, "desfazer")
        items.forEach { item ->

            val restored = ItemSearch(item.mailPreview)
            adapter.items.add(item.index, restored)
            adapter.notifyItemInserted(item.index)
            // Example: restoring at index 3, when adapter.items[2] sits at position 5 of
            // searchResults, inserts at 6. At index 0, or when the previous row is not in
            // searchResults, indexOf gives -1 (or getOrNull gives null) and the row goes to
            // position 0.
            val previousIndex = adapter.items.getOrNull(item.index - 1)?.let { searchResults.indexOf(it) } ?: -1
            searchResults.add(previousIndex + 1, restored)

            // Scrolls back to the top so a mail restored at the first position is visible.
            if (item.index == 0) {
                binding.includedToolbar.list.scrollToPosition(0)
            }
        }
    }

    /**
     * Controller API Handler
     */
    override fun onUpdatedContact(contacts: List<Contact>) {
        dismissLoading()

        // Only the first returned contact is used, and first() throws if the list is empty.
        val contactDB = contacts.first()

        val contactSavedBD = AppMail.db.contactDao().add(contactDB)
        // A non-null result from add counts as stored. Only then are the field, the header row and
        // other screens updated; otherwise a generic error is shown.
        if (contactSavedBD != null) {
            this.contact = contactDB
            adapter.items[0].contactInfo = contactDB
            adapter.notifyItemChanged(0)
            EventBus.getDefault().post(ContactUpdateEvent(contactDB))
        } else {
            showAlertDialog(
                title = getString(R.string.txt_generic_error_title),
                msg = getString(R.string.txt_general_error_generic)
            )
        }
    }

    override fun onUpdatedContactError(error: Error) {
        dismissLoading()

        // The dialog stays dismissed and the header keeps the old name.
        showAlertDialog(
            title = getString(R.string.txt_generic_error_title),
            msg = getString(R.string.txt_contact_save_error)
        )
    }

    /**
     * EventBus Handler
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(readMailEventRemove: MailReadEvent) {
        // Removes the read mail by uid from the displayed rows, and from searchResults when it is
        // displayed.
        removeMail(readMailEventRemove.mailPreview.uid)
    }

    /**
     * EventBus Handler
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(mailEvent: MailReplacedInFolderEvent) {
        // adapter.items and searchResults hold the same ItemSearch objects, so setting mailPreview
        // on the displayed row also updates the unfiltered list.
        updateMailPreview(mailPreview = mailEvent.mailPreview)
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(requestSearchMoveMail: RequestMoveMailEvent2) {

        // Finds the row by uid among the displayed rows. A mail hidden by the current filter is
        // not found, and the handler returns without doing anything.
        val (index, response) = adapter.items
            .asSequence()
            .withIndex()
            .firstOrNull { itemSearch ->
                itemSearch.value.mailPreview?.uid == requestSearchMoveMail.mailPreview.uid
            } ?: return

        adapter.notifyItemRemoved(index)
        adapter.items.removeAt(index)
        // removeAll drops every entry with that uid from the unfiltered list.
        searchResults.removeAll { it.mailPreview?.uid == requestSearchMoveMail.mailPreview.uid }

        val mailPreview = response.mailPreview ?: return
        // The former index is kept in the UndoItem, so undo puts the row back at the same
        // position.
        moveMail(requestSearchMoveMail.folder, index, mailPreview)
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(requestDeleteMail: RequestDeleteMailEvent2) {

        // Same lookup as the move handler; a mail that is not displayed is ignored.
        val (index, response) = adapter.items
            .asSequence()
            .withIndex()
            .firstOrNull { itemSearch ->
                itemSearch.value.mailPreview?.uid == requestDeleteMail.mailPreview.uid
            } ?: return

        adapter.notifyItemRemoved(index)
        response.mailPreview?.let {
            // The snackbar receives the index before the row is removed from the list.
            animateRemoveMail(index, it)
        }
        adapter.items.removeAt(index)
        searchResults.removeAll { it.mailPreview?.uid == requestDeleteMail.mailPreview.uid }
    }

    /**
     * Search API Handler
     */
    override fun onMailSearchSuccess(mails: Array<MailPreview>, total: Int) {
        // An empty result leaves only the header row and sets the NO_MSG state.
        if (mails.isEmpty()) {
            adapter.loadState = SearchResultAdapter.LoadState.NO_MSG
        } else {

            val topBar = findViewById<TabLayout>(R.id.tabs)
            val bodyRecycler = findViewById<LinearLayout>(R.id.containerFilter)

            // Appends a TAB_MAIL row after the header, then one row per mail, in the order the
            // server returned them.
            adapter.items.add(ItemSearch(ItemSearch.Type.TAB_MAIL))
            adapter.items.addAll(mails.map(::ItemSearch))

            adapter.loadState = SearchResultAdapter.LoadState.NO_MORE
            searchResults.clear()
            // searchResults becomes the unfiltered source: header, tab row and every mail.
            searchResults.addAll(adapter.items)

            // The listener is attached only once results exist, so the tabs do nothing before
            // that. Tab 0 is already selected by then, so onTabSelected is called directly to show
            // its label and apply the "all" filter.
            topBar.addOnTabSelectedListener(this)

            bodyRecycler.visibility = View.VISIBLE
            onTabSelected(topBar.getTabAt(0))
        }
        adapter.notifyDataSetChanged()
    }

    override fun onMailSearchError(error: Error) {
        // On a search error only the header stays, and the adapter shows its EMPTY state.
        adapter.loadState = SearchResultAdapter.LoadState.EMPTY
        adapter.notifyDataSetChanged()
    }

    /**
     * The unfiltered rows from the last successful search. Filters read from this list, and the
     * move, delete, read and undo handlers keep it in step with the displayed rows.
     */
    private val searchResults = arrayListOf<ItemSearch>()

    // Position of the selected filter tab
    private var filterType = 0

    /**
     * Every branch keeps all non-MAIL rows (header and tab row) and only the MAIL rows that match.
     * For example, with filterType 1 the list [header, tab, unread A, read B] becomes [header,
     * tab, A]. Any value other than 1 to 3 returns every row. Each call sends one analytics event,
     * so each tab selection is logged once.
     */
    private fun filterResults(): List<ItemSearch> {

        val (list, mEvent) = when (filterType) {
            1 -> {
                searchResults.filter {
                    it.type != ItemSearch.Type.MAIL || it.mailPreview?.read == false
                } to "lista_de_emails_nao_lidas  "

            }
            2 -> {
                searchResults.filter {
                    it.type != ItemSearch.Type.MAIL || it.mailPreview?.hasAttachment == true
                } to "lista_de_emails_anexos"
            }
            3 -> {
                searchResults.filter {
                    it.type != ItemSearch.Type.MAIL || it.mailPreview?.starred == true
                } to "lista_de_emails_destacados"
            }

            else -> searchResults to "lista_de_emails_todos"
        }

        AppMail.metrics.trackEvent(Screen.CONTATO, mEvent)

        // Returns a copy, so later changes to searchResults do not alter the list handed to
        // updateItems.
        return list.toList()
    }

    /**
     * Builds an icon and title view for the tab. onTabSelected and onTabUnselected later read this
     * custom view to show the label and tint the icon.
     */
    private fun addTabs(title: Int, iconResourceId: Int) {
        val tab = binding.includedToolbar.tabs.newTab()
        val tabLayout = binding.includedToolbar.tabs

        val tabDrawable = ContextCompat.getDrawable(this, iconResourceId)

        val tabBinding = ImageLabelBinding.inflate(layoutInflater)
        tabBinding.icon.setImageDrawable(tabDrawable)
        tabBinding.title.setText(title)

        tab.customView = tabBinding.root

        tabLayout.addTab(tab)
    }

    /**
     * With the header and tab row always present, a size of 2 means the filter matched no mail.
     */
    private fun updateItems(items: List<ItemSearch>) {

        // Only the contact header and the tab row are left
        if (items.size == 2) {
            adapter.loadState = SearchResultAdapter.LoadState.EMPTY
        }

        // The diff compares the list still held by the adapter with the new one, so the list must
        // be replaced only after this call. Replacing it first would diff the new list against
        // itself and send no updates.
        DiffUtil.calculateDiff(SearchDiffCallback(this.adapter.items, items)).dispatchUpdatesTo(adapter)
        this.adapter.items = items.toMutableList()
    }

    /**
     * Removes the first displayed row with this uid and every matching entry in searchResults.
     * searchResults is changed only when the mail is currently displayed.
     */
    private fun removeMail(uid: Int) {
        val indexOfMail = indexOfMail(uid)
        if (indexOfMail >= 0) {
            adapter.items.removeAt(indexOfMail)
            adapter.notifyItemRemoved(indexOfMail)
            searchResults.removeAll { it.mailPreview?.uid == uid }
        }
    }

    /**
     * Replaces the preview on the displayed row and redraws only that row; a mail that is not
     * displayed is left unchanged.
     */
    private fun updateMailPreview(mailPreview: MailPreview) {
        val index = indexOfMail(mailPreview.uid)
        if (index >= 0) {
            adapter.items[index].mailPreview = mailPreview
            adapter.notifyItemChanged(index)
        }
    }

    private fun registerEventBus() {
        EventBus.getDefault().register(this)
    }

    private fun unregisterEventBus() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * Scans the displayed rows and returns the first index whose preview has this uid, or -1.
     * Header and tab rows have no preview, so they never match.
     */
    private fun indexOfMail(uid: Int): Int {
        for (index in adapter.items.indices) {
            if (adapter.items[index].mailPreview?.uid == uid) {
                return index
            }
        }
        return -1
    }

    /**
     * Searches the inbox with a filter whose from field is the contact's address. When called from
     * onCreate, actualSize is 0, because only the header row exists. Results arrive in
     * onMailSearchSuccess or onMailSearchError.
     */
    private fun searchByContact(contact: Contact) {
        val searchFilter = SearchFilter(from = contact.email)
        UOMailSearchRequest(
            folder = folder,
            filter = searchFilter,
            page = searchHelper.currentPage(),
            pageSize = searchHelper.pageSize,
            actualSize = countMails(),
            viewListener = this
        ).enqueue()
    }

    /**
     * Counts the MAIL rows currently in the adapter, leaving out the header and tab rows.
     */
    private fun countMails(): Int {
        return adapter.items.filter { it.type == ItemSearch.Type.MAIL }.count()
    }

    private fun isMailItem(item: ItemSearch): Boolean {
        return item.type == ItemSearch.Type.MAIL
    }

    /**
     * Runs only after the server confirms the deletion. It removes the local row, tells other
     * screens, and closes this one.
     */
    private fun removeContact() {
        val contact = this.contact ?: return

        AppMail.db.contactDao().remove(contact)
        EventBus.getDefault().post(ContactDeleteEvent(contact))

        finish()
    }

    private fun deleteContact() {
        val contact = this.contact ?: return

        // The loading dialog is closed by onDeletedContact or onDeletedContactError.
        val request = UOContactDeleteRequest(listener = this, contacts = listOf(contact))
        request.enqueue()
        showLoadingDialog(getString(R.string.loading_delete))
    }

    private fun shareContact() {
        // Builds a vCard 2.1 text with the display name as the given name in N, as FN, and the
        // email as a work address. It writes the text to a cache file, exposes that file through
        // FileProvider and offers it with ACTION_SEND.
        contact?.asPerson()?.also {
            val contact = String.format(
                "BEGIN:VCARD\n" +
                        "VERSION:2.1\n" +
                        "N:;%s;;;\n" +
                        "FN:%s\n" +
                        "EMAIL;WORK:%s\n" +
                        "END:VCARD",
                it.displayName,
                it.displayName,
                it.email
            )


            // The file name is fixed, so each share overwrites the previous file.
            val file = File(cacheDir, "contact.vcf")
            file.writeText(contact)

            val uri = FileProvider.getUriForFile(
                this,
                "br.com.obnelia.mail.uol.provider",
                file.absoluteFile
            )

            val share = Intent(Intent.ACTION_SEND)
            share.type = "application/x-vcard"
            share.putExtra(Intent.EXTRA_STREAM, uri)

            // When no activity can handle the share, the exception is logged and the screen keeps
            // running.
            try {
                startActivity(share)
            } catch (e: Exception) {
                AppLog.instance.error("SHARE_CONTACT", "not found activity", e)
            }
        }
    }

    private fun showEditDialog() {

        // Builds a non-cancelable dialog with the current name filled in and the cursor at the
        // end.
        val contact = this.contact ?: return

        val builder = AlertDialog.Builder(this)
        builder.setCancelable(false)
        builder.setTitle(getString(R.string.txt_title_contact_edit))

        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_edit_contact, null)
        val editText = dialogView.findViewById(R.id.editName) as EditText
        editText.setText(contact.name)
        editText.moveCursorToEnd()
        builder.setView(dialogView)

        builder.setNegativeButton(getString(R.string.btn_cancel)) { _, _ ->
            AppMail.metrics.trackEvent(Screen.CONTATO, "editar_contato_cancelar")
        }

        builder.setPositiveButton(getString(R.string.btn_save)) { dialogInterface, _ ->
            AppMail.metrics.trackEvent(Screen.CONTATO, "editar_contato_confirmar")
            // The name is read from the dialog's view when Save is clicked. If the cast or the
            // lookup yields null, no request is sent and no loading dialog appears.
            val alertDialog = dialogInterface as? AlertDialog
            val editTextAlertDialog = alertDialog?.findViewById(R.id.editName) as? EditText
            // Clears any pending input method composition before the text is read.
            editTextAlertDialog?.clearComposingText()
            editTextAlertDialog?.text?.toString()?.apply {

                // Only the name changes; email, account and favourite flag are copied from the
                // current contact. onUpdatedContact then stores the result and refreshes the
                // header.
                val contactUpdated = Contact(
                    email = contact.email,
                    name = this,
                    accountEmail = contact.accountEmail,
                    isFavorite = contact.isFavorite
                )

                UOContactUpdateRequest(
                    listener = this@ContactManagerActivity,
                    contacts = listOf(contactUpdated)
                ).enqueue()

                showLoadingDialog("Salvando.")
            }
        }

        val dialog = builder.create()
        // ADJUST_RESIZE makes the dialog window resize when the keyboard appears, instead of being
        // covered by it.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // Showing a dialog for a finishing or destroyed activity can fail, so the dialog is shown
        // only while the activity is alive. The analytics event below is sent either way.
        if (!isFinishing && !isDestroyed) {
            dialog.show()
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(getColorCompat(R.color.colorPrimary))
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.setTextColor(getColorCompat(R.color.colorPrimary))
        }

        AppMail.metrics.trackEvent(Screen.CONTATO, "editar_contato")
    }

    /**
     * Wraps the removed mail and its former index in a single UndoItem for the move snackbar. Undo
     * comes back through restoreItems, which reinserts the row at that index.
     */
    private fun moveMail(folder: Folder, index: Int, mailPreview: MailPreview) {
        val recycler = binding.includedToolbar.list

        val items = listOf(MailActionController.UndoItem(index, mailPreview, null))
        mailActionHelper.showMoveSnackbar(
            view = recycler,
            folderFrom = this.folder,
            folderTo = folder,
            items = items,
            removedFromOriginal = false,
            readMode = SearchContactMode.CONTACT
        )
    }

    /**
     * Same as moveMail, but shows the delete snackbar for the inbox folder instead of a move
     * between folders.
     */
    private fun animateRemoveMail(index: Int, mailPreview: MailPreview) {
        val recycler = binding.includedToolbar.list

        val items = listOf(MailActionController.UndoItem(index, mailPreview, null))
        mailActionHelper.showDeleteSnackbar(
            view = recycler,
            folder = this.folder,
            items = items,
            removedFromOriginal = false,
            readMode = SearchContactMode.CONTACT
        )
    }
}
