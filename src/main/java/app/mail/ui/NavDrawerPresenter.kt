/*
 * Drives the mailbox drawer. init wires a RecyclerView to a NavAdapter that shares three item
 * lists with this class. UOFoldersRequest answers through onFoldersSuccess or onFoldersError, and
 * the build methods refill the lists in place before notifying the adapter. The adapter's mode
 * picks the list shown, the header's callbacks expand accounts or user folders, and item callbacks
 * close the drawer before reaching the weakly held view.
 */
package app.mail.ui

import br.com.obnelia.appmail.features.calendar.data.CalendarViewMode
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.AccountManager
import app.mail.download.ProfileImageCache
import app.mail.support.PhotoPickerActivity
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.model.Account
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.model.recyclerview.ItemNavBox
import br.com.obnelia.appmail.requests.retrofit.UOFoldersRequest
import com.google.android.material.navigation.NavigationView
import java.lang.ref.WeakReference
import navigation.ItemListener
import navigation.NavAdapter

/**
 * The navigation drawer of the mailbox: loads the account's folders, lists them with the other
 * drawer entries (accounts, calendar views, settings, help) and reports each choice to its view.
 */
class NavDrawerPresenter(
    private val navView: NavigationView,
    view: NavDrawerView,
    private val profileImageCache: ProfileImageCache
) : ItemListener, UOFoldersRequest.Listener, CollapsingHeaderHolder.HeaderCallback {

    /** What the drawer asks of the screen that hosts it. */
    interface NavDrawerView {
        fun onCalendarModeSelected(mode: CalendarViewMode)
        fun onFolderOpened(folder: Folder)
        fun onFoldersLoadFailed()
        fun onFoldersChanged()
        fun getNotificationFolder(): Folder?
        fun onFolderEditRequested(view: View, folder: Folder)
        /** The "create folder" entry. */
        fun onSettingsRequested()
        /** The "settings" entry. */
        fun onComposeRequested()
        fun onAddAccountRequested()
        /** The "downloaded attachments" entry. */
        fun onAccountsOpened()
        fun openPublisherHub()
        /** The "feedback" entry. */
        fun onDrawerRefresh()
        fun onHelpRequested()
        fun onSacRequested()
        fun toggle()
    }

    /**
     * Held weakly so the presenter doesn't keep its screen alive; view calls are skipped once it
     * is cleared.
     */
    private val viewRef = WeakReference(view)
    /**
     * These lists are handed to NavAdapter by reference, so they are cleared and refilled but
     * never reassigned.
     */
    private val itemsMail = mutableListOf<ItemNavBox>()
    private val itemsAccount = mutableListOf<ItemNavBox>()
    private val itemsCalendar = mutableListOf<ItemNavBox>()
    private val adapter = NavAdapter(itemsMail, itemsAccount, itemsCalendar, this)
    private var folders: List<Folder> = emptyList()
    private var initialized = false
    /**
     * True once a load has opened a folder. loadFolders resets it so the next success opens one;
     * reloadFolders keeps it, so a refresh leaves the open folder alone.
     */
    private var foldersLoaded = false
    /** The list the header's arrow goes back to: the folders, or the calendar views on the calendar tab. */
    private var listMode = NavAdapter.NavMode.MAIL
    /** The account header on top of the list: its arrow switches the list to the accounts and back. */
    private val header = CollapsingHeaderHolder(navView.findViewById(R.id.nav_header), navView.findViewById(R.id.nav_app_bar), this)

    /**
     * Call once: the calendar entries are appended only here, not rebuilt. buildAccountItems
     * doesn't notify the adapter; the buildMailItems after it does.
     */
    fun init() {
        val list = navView.findViewById<RecyclerView>(R.id.drawer_recycler_view)
        list.layoutManager = LinearLayoutManager(navView.context)
        list.adapter = adapter
        itemsCalendar.add(ItemNavBox(ItemNavBox.Type.CALENDAR_SCHEDULE))
        itemsCalendar.add(ItemNavBox(ItemNavBox.Type.CALENDAR_DAY_VIEW))
        itemsCalendar.add(ItemNavBox(ItemNavBox.Type.CALENDAR_WEEK_VIEW))
        itemsCalendar.add(ItemNavBox(ItemNavBox.Type.CALENDAR_MONTH_VIEW))
        itemsCalendar.add(ItemNavBox(ItemNavBox.Type.CONFIG)) // the calendar's settings
        buildAccountItems()
        buildMailItems()
        header.setupViews()
        list.addOnScrollListener(header)
        initialized = true
    }

    fun isInitialized() = initialized

    /** Loads the folder list, then opens the notification folder, the current one or the inbox. */
    fun loadFolders() {
        foldersLoaded = false
        UOFoldersRequest(AccountManager.getAccount(), null, this).enqueue()
    }

    /** Loads the folder list again and keeps the folder that is open. */
    fun reloadFolders() {
        UOFoldersRequest(AccountManager.getAccount(), null, this).enqueue()
    }

    override fun onFoldersSuccess(folders: Array<Folder>) {
        // The starred, unread and outbox views take their places among the system folders.
        this.folders = (folders.toList() + Folder.folderUnread() + Folder.folderStarred() + Folder.folderOutbox()).sortedBy { it.getOrder() }
        buildMailItems()
        if (!foldersLoaded) {
            foldersLoaded = true
            val view = viewRef.get() ?: return
            // The priority is the folder a notification asks for, then the newly loaded folder
            // named like the previous selection, then the default. The folder list always holds
            // the three added views here, so the default is never null.
            val folder = view.getNotificationFolder()
                ?: adapter.folder?.let { open -> this.folders.find { it.folderName == open.folderName } }
                ?: getDefaultFolder()
            folder?.let { selectFolder(it) }
        }
    }

    override fun onFoldersError(error: Error) {
        // Only a failure of the pending first load reaches the view; a failed reload after a
        // success is silent.
        if (!foldersLoaded) viewRef.get()?.onFoldersLoadFailed()
    }

    override fun onLoadFromCache() {
    }

    fun getDefaultFolder(): Folder? =
        folders.find { it.getFolderType() == Folder.FolderType.INBOX.value } ?: folders.firstOrNull()

    fun selectFolder(folder: Folder) {
        // The next onFoldersSuccess matches adapter.folder by name to keep the same folder open.
        adapter.folder = folder
        adapter.notifyDataSetChanged()
        viewRef.get()?.onFolderOpened(folder)
    }

    fun setMode(mode: NavAdapter.NavMode) {
        header.setExpanded(mode == NavAdapter.NavMode.ACCOUNT)
        adapter.mode = mode
        adapter.notifyDataSetChanged()
    }

    /** Opens the drawer on the full folder list. */
    fun showFolders() {
        setMode(NavAdapter.NavMode.MAIL)
        // flagged is set before the rebuild, so user folders appear in the opened drawer.
        adapter.flagged = true
        buildMailItems()
        (navView.parent as? DrawerLayout)?.openDrawer(navView)
    }

    fun refresh() {
        buildAccountItems()
        buildMailItems()
    }

    fun refreshProfile() {
        header.bindSessionAccount()
        adapter.notifyDataSetChanged()
    }

    fun renameFolder(previousName: String, newName: String) {
        // Renames every matching folder object in place, then rebuilds the rows from them.
        folders.filter { it.folderName == previousName }.forEach { it.folderName = newName }
        buildMailItems()
    }

    fun release() {
        viewRef.clear()
    }

    private fun buildAccountItems() {
        itemsAccount.clear()
        // One row per stored email, then the add-account row last. There is no notify here;
        // callers rely on a following buildMailItems.
        AccountManager.getEmails().forEach { email ->
            itemsAccount.add(ItemNavBox(Account(email, AccountManager.getUserName(email), null), ItemNavBox.Type.ACCOUNT))
        }
        itemsAccount.add(ItemNavBox(ItemNavBox.Type.ADD_ACCOUNT))
    }

    private fun buildMailItems() {
        itemsMail.clear()
        // Row order is system folders (including the added views), then SEE_ALL_FOLDERS only if
        // user folders exist, the user folders only while flagged, then eight fixed entries. Two
        // system folders and one user folder with flagged false give 2 + 1 + 8 = 11 rows.
        val user = folders.filter { it.getFolderType() == Folder.FolderType.USER.value }
        folders.filter { it.getFolderType() != Folder.FolderType.USER.value }
            .forEach { itemsMail.add(ItemNavBox(it, ItemNavBox.Type.FOLDER_SYSTEM)) }
        if (user.isNotEmpty()) {
            itemsMail.add(ItemNavBox(ItemNavBox.Type.SEE_ALL_FOLDERS))
            if (adapter.flagged) user.forEach { itemsMail.add(ItemNavBox(it, ItemNavBox.Type.FOLDER)) }
        }
        itemsMail.add(ItemNavBox(ItemNavBox.Type.CREATE_FOLDER))
        itemsMail.add(ItemNavBox(ItemNavBox.Type.DIVISOR))
        itemsMail.add(ItemNavBox(ItemNavBox.Type.ATTACHMENT))
        itemsMail.add(ItemNavBox(ItemNavBox.Type.CONFIG))
        itemsMail.add(ItemNavBox(ItemNavBox.Type.HUB))
        itemsMail.add(ItemNavBox(ItemNavBox.Type.FEEDBACK))
        itemsMail.add(ItemNavBox(ItemNavBox.Type.HELP))
        itemsMail.add(ItemNavBox(ItemNavBox.Type.SAC))
        adapter.notifyDataSetChanged()
    }

    private fun closeAnd(action: (NavDrawerView) -> Unit) {
        val view = viewRef.get() ?: return
        // The drawer is toggled before the action, and nothing runs when the view is gone.
        view.toggle()
        action(view)
    }

    override fun onAccountClick(account: Account) {
        // Tapping the current account, or a switch that fails, changes nothing.
        if (account.email == AccountManager.getCurrentEmail()) return
        if (AccountManager.switchAccount(account.email)) {
            setMode(NavAdapter.NavMode.MAIL)
            header.bindCurrentAccount()
            viewRef.get()?.onFoldersChanged()
            // Old folders and the selection are cleared before loading, so no stale folders show.
            // With no name left to match, the first success falls back to the notification folder
            // or the default.
            folders = emptyList()
            adapter.folder = null
            buildMailItems()
            loadFolders()
        }
    }

    override fun onFolderClick(folder: Folder) = closeAnd { selectFolder(folder) }

    override fun onFolderLongClick(nameView: View, folder: Folder) {
        viewRef.get()?.onFolderEditRequested(nameView, folder)
    }

    override fun setExpanded(expanded: Boolean) {
        // The header's expansion shows or hides the user folders through flagged.
        adapter.flagged = expanded
        buildMailItems()
    }

    /**
     * Each of these callbacks closes the drawer and calls the NavDrawerView method beside it. The
     * pairs don't follow the names (onHelp reaches onSettingsRequested, onSearch reaches
     * onHelpRequested), so change both sides together.
     */
    override fun onAction() = closeAnd { it.onAccountsOpened() }

    override fun onCompose() = closeAnd { it.openPublisherHub() }

    override fun onContact() = closeAnd { it.onDrawerRefresh() }

    override fun onFooterClick() = closeAnd { it.onAddAccountRequested() }

    override fun onHelp() = closeAnd { it.onSettingsRequested() }

    override fun onLabel() = closeAnd { it.onSacRequested() }

    override fun onSearch() = closeAnd { it.onHelpRequested() }

    override fun onSettings() {
        // The contact entry of the drawer: the bottom bar's contacts tab does this job.
        viewRef.get()?.toggle()
    }

    override fun onSync() = closeAnd { it.onComposeRequested() }

    override fun onCalendarMode(mode: CalendarViewMode) = closeAnd { it.onCalendarModeSelected(mode) }

    override fun onExpandToggle(expand: Boolean) {
        // The list mode is saved only when leaving a non-account list, so collapsing returns to
        // it. From MAIL, expanding saves MAIL and shows ACCOUNT, a second expand keeps MAIL saved,
        // and collapsing shows MAIL.
        if (expand && adapter.mode != NavAdapter.NavMode.ACCOUNT) listMode = adapter.mode
        setMode(if (expand) NavAdapter.NavMode.ACCOUNT else listMode)
    }

    /** The avatar changes or removes the account's photo. */
    override fun onSecondaryAction() {
        ((navView.parent as? View)?.context as? PhotoPickerActivity)?.showPhotoOptions(AccountManager.getCurrentEmail())
    }

    /**
     * Read from AccountManager on every call, so it reflects the latest switch.
     */
    override fun currentAccount(): Account = AccountManager.getAccount()
}
