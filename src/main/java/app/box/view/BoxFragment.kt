/*
 * Shows the mail list of one folder and turns menu actions, swipes and bus events into local list
 * edits, queued server requests, analytics events and undo snackbars. The folder comes from the
 * "folder" argument set by newInstance. A lazily built MailListController owns the RecyclerView,
 * adapter and selection, and every path here reads or edits its adapter items.
 * MailActionController shows the undo snackbars and calls restoreItems back when the user undoes.
 * The binding must exist (onCreateView) before boxPresenter is first read, and EventBus
 * registration in onAttach is paired with unregistration in onDetach.
 */
package app.box.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.mail.alert.MailAlertManager
import app.mail.analytics.AnalyticsParams
import app.mail.analytics.Screen
import app.mail.events.DeleteMailsEvent
import app.mail.events.NotificationMoveMailEvent
import app.mail.events.NotificationSetAsReadMailEvent
import app.mail.events.RequestDeleteMailEvent
import app.mail.events.RequestMoveMailEvent
import app.mail.folders.FolderActionListener
import app.mail.list.MailListDependency
import app.mail.log.AppLog
import app.mail.box.BoxStatusAccess
import app.mail.stories.StoriesNewsletterRepository
import app.mail.support.BaseActivity
import app.mail.support.SwipeTouchCallback
import app.mail.ui.MailListController
import app.mail.ui.MailActionController
import app.mail.ui.NavDrawerPresenter
import app.mail.ui.SearchContactMode
import app.toolbar.selectall.SelectAllToolbarPresenter
import app.ui.binding.RefreshListBinding

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.BoxActivity
import br.com.obnelia.appmail.MoveActivity
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.SearchActivity
import br.com.obnelia.appmail.WriteActivity
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.access.MailAccess
import br.com.obnelia.appmail.model.parcelable.FolderParcelable
import br.com.obnelia.appmail.model.recyclerview.ItemBox
import br.com.obnelia.appmail.requests.retrofit.UOEmptyFolderRequest
import br.com.obnelia.appmail.requests.retrofit.UOMailActionRequest
import br.com.obnelia.appmail.requests.retrofit.UORequisitionCollection
import br.com.obnelia.appmail.requests.retrofit.data.MailData

import com.google.android.material.floatingactionbutton.FloatingActionButton

import java.lang.ref.WeakReference

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject

/**
 * Acts as the swipe listener, the undo-restore listener of MailActionController, the refresh gate
 * of the list controller and the listener of the sort sheet, so all of these call back into this
 * one fragment.
 */
class BoxFragment : Fragment(), SwipeTouchCallback.SwipeListener,
    MailActionController.Listener2, MailListController.SwipeRefreshGate,
    SortOrderSheetFragment.OnOrderSelectedListener {

    /**
     * Set only in onCreateView; isBindingReady guards the callers that may run before that.
     */
    private lateinit var binding: RefreshListBinding

    /**
     * Read once on first use; throws IllegalStateException if the fragment was created without the
     * "folder" argument that newInstance puts in.
     */
    val folder: Folder by lazy {
        checkNotNull(arguments?.getParcelable<FolderParcelable>("folder")?.folder)
    }

    /**
     * Built on first access, so the lateinit binding must already be inflated or this throws. The
     * host activity is cast to FolderActionListener and MailListListener, so it must implement
     * both or a ClassCastException follows. Handler, MailListDependency and the newsletter
     * repository come from Koin, and the fragment itself fills two listener slots.
     */
    val boxPresenter: MailListController by lazy {
        checkNotNull(binding.recyclerView)
        checkNotNull(binding.refreshLayout)
        checkNotNull(binding.emptyState)
        val dependency: MailListDependency by inject()
        MailListController(
            binding.recyclerView,
            binding.refreshLayout,
            binding.emptyState,
            folder,
            activity as FolderActionListener,
            activity as MailListController.MailListListener,
            this,
            this,
            get<Handler>(),
            dependency,
            get<StoriesNewsletterRepository>()
        )
    }

    /**
     * Gets this fragment as its listener, which is how undo reaches restoreItems; canRefresh also
     * asks it whether operations are still pending.
     */
    private val snackbarHelper = MailActionController(this)

    /**
     * Starts as recent-first; onOrderSelected compares against it to skip re-sorting when the same
     * option is picked again.
     */
    private var sortOption: SortOrderSheetFragment.SortOption = SortOrderSheetFragment.SortOption.RECENTS_FIRST

    /**
     * Starred and unread folders send the request against the inbox folder, and every other folder
     * sends against itself. For example, marking read from the unread folder queues the action for
     * Folder.folderInbox(), not for the unread folder.
     */
    private fun enqueueMailAction(action: MailData.Action) {
        if (folder.getFolderType() == Folder.FolderType.STARRED.value || folder.getFolderType() == Folder.FolderType.UNREAD.value) {
            val selectedMails = boxPresenter.selectedMails()
            UOMailActionRequest(
                Folder.folderInbox(),
                selectedMails,
                action
            ).enqueue()
        } else {
            val selectedMails = boxPresenter.selectedMails()
            UOMailActionRequest(
                folder,
                selectedMails,
                action
            ).enqueue()
        }
    }

    /**
     * Map keys are the adapter positions the items were removed from, and restoreItems later
     * re-inserts at them. Each item must carry a mailPreview because of the non-null assertion.
     */
    private fun showUndoSnackbar(itemsMap: Map<Int, ItemBox>, selectContact: Boolean) {
        val recyclerView = binding.recyclerView
        val undoItems = itemsMap.entries.map { entry ->
            MailActionController.UndoItem(
                index = entry.key,
                mailPreview = entry.value.mailPreview!!,
                localId = entry.value.localId
            )
        }
        val snackbar = snackbarHelper.showDeleteSnackbar(
            view = recyclerView!!,
            folder = folder,
            items = undoItems,
            removedFromOriginal = selectContact,
            readMode = SearchContactMode.DEFAULT
        )
        // Held weakly so the controller does not keep a dismissed snackbar alive; emptyFolder
        // reads it to dismiss a snackbar that is still showing.
        boxPresenter.pendingSnackbarRef = WeakReference(snackbar)
    }

    /**
     * Same as showUndoSnackbar, but the snackbar records both the source folder and the
     * destination for the move.
     */
    private fun showMoveUndoSnackbar(
        destination: Folder,
        itemsMap: Map<Int, ItemBox>,
        selectContact: Boolean
    ) {
        val recyclerView = binding.recyclerView
        val undoItems = itemsMap.entries.map { entry ->
            MailActionController.UndoItem(
                index = entry.key,
                mailPreview = entry.value.mailPreview!!,
                localId = entry.value.localId
            )
        }
        val snackbar = snackbarHelper.showMoveSnackbar(
            view = recyclerView!!,
            folderFrom = folder,
            folderTo = destination,
            items = undoItems,
            removedFromOriginal = selectContact,
            readMode = SearchContactMode.DEFAULT
        )
        boxPresenter.pendingSnackbarRef = WeakReference(snackbar)
    }

    /**
     * Passes true as removedFromOriginal, unlike the swipe and bus-event paths, which pass false.
     */
    private fun showUndoForSelection() {
        showUndoSnackbar(boxPresenter.selectedItemsByPosition(), true)
    }

    /**
     * The row is removed locally whether or not it has a preview, but DeleteMailsEvent is posted
     * only for rows that have one.
     */
    override fun onItemSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int) {
        val mailItem = boxPresenter.adapter.items[position]
        val mail = mailItem.mailPreview
        if (mail != null) {
            EventBus.getDefault().post(DeleteMailsEvent(listOf(mail)))
        }
        boxPresenter.adapter.items.removeAt(position)
        boxPresenter.adapter.notifyItemRemoved(position)
        AppMail.metrics.trackEvent(Screen.LISTA_DE_EMAILS, "apagar_deslizando")
        // The single-entry map keeps the swiped position so undo can put the row back where it
        // was.
        showUndoSnackbar(mapOf(position to mailItem), false)
    }

    /**
     * Queues the empty-folder request, then dismisses any undo snackbar still on screen; if the
     * weak reference was cleared, nothing is dismissed.
     */
    fun emptyFolder() {
        UOEmptyFolderRequest(folder, null).enqueue()
        val pendingSnackbar = boxPresenter.pendingSnackbarRef
        if (pendingSnackbar != null) {
            pendingSnackbar.get()?.dismiss()
        }
    }

    /**
     * Applies the same starred/unread-to-inbox rule as enqueueMailAction, but for one given mail
     * instead of the selection.
     */
    fun applyActionToMail(action: MailData.Action, mailPreview: MailPreview) {
        if (folder.getFolderType() == Folder.FolderType.STARRED.value || folder.getFolderType() == Folder.FolderType.UNREAD.value) {
            UOMailActionRequest(Folder.folderInbox(), listOf(mailPreview), action).enqueue()
        } else {
            UOMailActionRequest(folder, listOf(mailPreview), action).enqueue()
        }
    }

    /**
     * Only shows the move undo snackbar for the current selection, keyed by position; this method
     * itself sends no request and removes no rows.
     */
    fun moveSelectedTo(folderTo: Folder) {
        showMoveUndoSnackbar(folderTo, boxPresenter.selectedItemsByPosition(), true)
    }

    /**
     * Adds a suffix when everything is selected, e.g. "apagar" is logged as
     * "apagar_todos_selecionados".
     */
    private fun logBoxEvent(baseAction: String) {
        if (boxPresenter.allSelected) {
            AppMail.metrics.trackEvent(Screen.LISTA_DE_EMAILS, "${baseAction}_todos_selecionados")
        } else {
            AppMail.metrics.trackEvent(Screen.LISTA_DE_EMAILS, baseAction)
        }
    }

    /**
     * guardSend decides whether the compose block runs. If the drawer presenter was collected
     * meanwhile, the weak reference yields null and nothing opens.
     */
    private fun onComposeClick(navMenuController: WeakReference<NavDrawerPresenter>) {
        activity?.supportFragmentManager
        val alertManager = get<MailAlertManager>()
        val supportFragmentManager = requireActivity().supportFragmentManager
        alertManager.guardSend(requireActivity(), supportFragmentManager) {
            navMenuController.get()?.let { startNewMail(it) }
        }
    }

    /**
     * Abre a tela de novo e-mail, desde que o menu de navegação já esteja pronto.
     */
    private fun startNewMail(navMenuController: NavDrawerPresenter) {
        // Returns without opening the composer or logging while the drawer presenter is not ready.
        if (!navMenuController.isInitialized()) return
        val intent = Intent(activity, WriteActivity::class.java)
        intent.putExtra("type", WriteActivity.ComposeMode.NEW)
        startActivity(intent)
        AppMail.metrics.trackEvent(Screen.LISTA_DE_EMAILS, "novo_email")
    }

    /**
     * Linear scan matching on uid; rows without a preview are skipped, and -1 means the mail is
     * not in the list.
     */
    private fun indexOfMail(mail: MailAccess): Int {
        for ((index, itemBox) in boxPresenter.adapter.items.withIndex()) {
            val preview = itemBox.mailPreview
            if (preview != null && preview.uid == mail.uid) return index
        }
        return -1
    }

    /**
     * Returns the index even when it is -1, so callers can still key an undo item with it.
     */
    private fun removeMailFromList(mail: MailAccess): Int {
        val index = indexOfMail(mail)
        if (index >= 0) {
            boxPresenter.adapter.items.removeAt(index)
            boxPresenter.adapter.notifyItemRemoved(index)
        }
        return index
    }

    /**
     * Shows the loading state first, then reloads from the first page.
     */
    private fun onRetryClick(view: View) {
        boxPresenter.showLoading()
        boxPresenter.loadFirstPage()
    }

    /**
     * enqueueMailAction reads the current selection, so it must run before removeSelected drops
     * those rows; selection mode is left afterwards.
     */
    private fun markAsSpamAction(access: BoxStatusAccess) {
        enqueueMailAction(MailData.Action.SPAM)
        boxPresenter.removeSelected()
        logBoxEvent("marcar_spam")
        access.setSelectionMode(false, false)
    }

    /**
     * Same order as markAsSpamAction, with the opposite action and event name.
     */
    private fun markAsNotSpamAction(access: BoxStatusAccess) {
        enqueueMailAction(MailData.Action.NOT_SPAM)
        boxPresenter.removeSelected()
        logBoxEvent("marcar_nao_spam")
        access.setSelectionMode(false, false)
    }

    /**
     * The delete is not done here: toggleSelectAll receives confirmDeletion as onConfirm, and a
     * cleared toolbar reference means nothing happens.
     */
    private fun showDeleteConfirmation(
        toolbarPresenter: WeakReference<SelectAllToolbarPresenter>,
        access: BoxStatusAccess
    ) {
        toolbarPresenter.get()?.toggleSelectAll(
            operationMode = false,
            currentView = boxPresenter,
            access = access,
            onConfirm = { confirmDeletion() }
        )
    }

    /**
     * The undo snackbar is built from the selection before removeSelected clears it; reversing the
     * two would leave the snackbar with no items.
     */
    private fun confirmDeletion() {
        showUndoForSelection()
        boxPresenter.removeSelected()
        AppMail.metrics.trackEvent(Screen.LISTA_DE_EMAILS, "apagar_confirmacao_ok")
    }

    private fun cancelDeletion() {
        AppMail.metrics.trackEvent(Screen.LISTA_DE_EMAILS, "apagar_confirmacao_cancelar")
    }

    /**
     * Passes the current folder so the search screen is scoped to it.
     */
    private fun openSearch() {
        val intent = Intent(activity, SearchActivity::class.java)
        intent.putExtra("folder", FolderParcelable(folder))
        startActivity(intent)
    }

    /**
     * The sheet is shown with the current option marked and reports back through onOrderSelected.
     */
    private fun showSortOptions() {
        SortOrderSheetFragment.newInstance(
            fragmentManager = parentFragmentManager,
            selectedOption = sortOption,
            listener = this@BoxFragment
        )
    }

    // Registra a exibição da lista de e-mails na análise.
    override fun onResume() {
        super.onResume()
        AppMail.metrics.trackScreen(Screen.LISTA_DE_EMAILS, AnalyticsParams.buildScreenParams("lista de emails"))
    }

    /**
     * Picking the already active option does nothing. Otherwise the list is re-sorted, and the
     * toolbar indicator is active only when the option maps to a non-null sort, so an option
     * mapping to null turns it off.
     */
    override fun onOrderSelected(option: SortOrderSheetFragment.SortOption) {
        if (sortOption == option) return
        sortOption = option
        boxPresenter.applySortOption(option.getSortOption())
        (activity as? BoxActivity)?.boxToolbarController?.sortIndicator?.setActive(option.getSortOption() != null)
    }

    /**
     * Re-inserts undone rows, restores selection when asked, and scrolls so the view stays near
     * where it was.
     */
    override fun restoreItems(items: List<MailActionController.UndoItem>, selectContact: Boolean) {
        AppMail.metrics.trackEvent(Screen.LISTA_DE_EMAILS, "desfazer")
        var scrollOffset = 0
        val layoutManager = boxPresenter.recyclerView.layoutManager as LinearLayoutManager
        // The comparison below uses the last visible position: each row restored above it adds -1
        // to the offset, and each at or below it adds +1.
        val firstVisible = layoutManager.findLastVisibleItemPosition()
        items.forEach { item ->
            val mail = item.mailPreview
            val index = item.index
            val localId = item.localId
            // Ajusta a posição de rolagem conforme onde cada item é restaurado.
            scrollOffset += if (firstVisible > index) -1 else 1
            // Items without a local id use the one-argument constructor.
            val itemBox = when (localId) {
                null -> ItemBox(mail)
                else -> ItemBox(mail, localId)
            }
            itemBox.isSelected = selectContact
            // Items go back one by one in the given order, so ascending indices land where they
            // were taken from, e.g. rows from 2 and 5 return to 2, then 5.
            boxPresenter.adapter.items.add(index, itemBox)
            boxPresenter.recyclerView.adapter?.notifyItemInserted(index)
        }
        // Turns selection back on, adds the restored rows to selectedCount, and tells the
        // adapter's listener how many rows were added and the new total.
        if (selectContact) {
            boxPresenter.adapter.setSelectionEnabled(true)
            boxPresenter.adapter.selectedCount += items.size
            val listener = boxPresenter.adapter.listenerRef.get()
            listener?.onSelectionCountChanged(items.size, boxPresenter.adapter.selectedCount)
            val selectionListener = boxPresenter.adapter.listenerRef.get()
            selectionListener?.setSelectionMode(true, false)
        }
        // Example: with the first visible row at 10 and two rows restored above, the offset is -2
        // and the list scrolls to 8; the result never goes below 0.
        val targetPosition = (layoutManager.findFirstVisibleItemPosition() + scrollOffset).coerceAtLeast(0)
        layoutManager.setSmoothScrollbarEnabled(true)
        boxPresenter.recyclerView.scrollToPosition(targetPosition)
    }

    /**
     * True only after onCreateView has inflated the binding.
     */
    fun isBindingReady(): Boolean = this::binding.isInitialized

    /** Redraws the rows, so flags changed on other screens (read, starred) show. */
    fun refresh() {
        // Checked first because reading boxPresenter before the binding exists would throw.
        if (isBindingReady()) boxPresenter.adapter.notifyDataSetChanged()
    }

    /**
     * Returns true for every handled id, even when there is nothing to act on, and false for
     * unknown ids so the caller can handle them.
     */
    fun handleMenuItem(item: MenuItem, boxStatusAccess: BoxStatusAccess, toolbarPresenterImpl: SelectAllToolbarPresenter, activity: BaseActivity): Boolean {
        return when (item.itemId) {
            R.id.menu_apagar, R.id.action_invalidation -> {
                // With nothing pending, the item is consumed without logging or a dialog.
                if (!boxStatusAccess.hasPendingItems()) return true
                logBoxEvent("apagar")
                val size = boxPresenter.selectedMails().size
                val reference = WeakReference(toolbarPresenterImpl)
                // Confirming goes through showDeleteConfirmation, then toggleSelectAll, then
                // confirmDeletion; cancelling only logs.
                val onConfirmAction = { showDeleteConfirmation(reference, boxStatusAccess) }
                val onCancelAction = { cancelDeletion() }
                val type = folder.getFolderType()
                // Trash, draft and outbox show a permanent-delete dialog with their own title,
                // each using the same plural message; all other folders fall through to the
                // move-to-trash dialog.
                if (type == Folder.FolderType.TRASH.value) {
                    activity.showAlertDialog(
                        title = "Excluir da lixeira",
                        msg = resources.getQuantityString(R.plurals.excluir_da_lixeira, size, size),
                        negativeText = "Cancelar",
                        negativeAction = onCancelAction,
                        positiveText = "Excluir",
                        positiveAction = onConfirmAction,
                        positiveColor = boxStatusAccess.getColor(R.color.secondaryColor)
                    )
                    return true
                }
                if (type == Folder.FolderType.DRAFT.value) {
                    activity.showAlertDialog(
                        title = "Excluir rascunho",
                        msg = resources.getQuantityString(R.plurals.excluir_da_lixeira, size, size),
                        negativeText = "Cancelar",
                        negativeAction = onCancelAction,
                        positiveText = "Excluir",
                        positiveAction = onConfirmAction,
                        positiveColor = boxStatusAccess.getColor(R.color.secondaryColor)
                    )
                    return true
                }
                if (type == Folder.FolderType.OUTBOX.value) {
                    activity.showAlertDialog(
                        title = "Excluir da caixa de sa\u00edda",
                        msg = resources.getQuantityString(
                            R.plurals.excluir_da_lixeira,
                            size,
                            size
                        ),
                        negativeText = "Cancelar",
                        negativeAction = onCancelAction,
                        positiveText = "Excluir",
                        positiveAction = onConfirmAction,
                        positiveColor = boxStatusAccess.getColor(R.color.secondaryColor)
                    )
                    return true
                }
                // Default case: the message counts the selected mails for moving to trash, and the
                // button labels come from string resources.
                val message = resources.getQuantityString(
                    R.plurals.mover_para_lixeira,
                    size,
                    size
                )
                val pos = getString(R.string.excluir)
                activity.showAlertDialog(
                    title = "Mover para lixeira",
                    msg = message,
                    negativeText = getString(R.string.cancelar),
                    negativeAction = onCancelAction,
                    positiveText = pos,
                    positiveAction = onConfirmAction,
                    positiveColor = boxStatusAccess.getColor(R.color.secondaryColor))
                true
            }
            // Queues the request from the selection, updates the rows locally, logs, then leaves
            // selection mode; the unread branch below has the same order.
            R.id.menu_marcar_lida, R.id.action_read -> {
                if (boxStatusAccess.hasPendingItems()) {
                    enqueueMailAction(MailData.Action.READ)
                    boxPresenter.markSelectedAsRead()
                    logBoxEvent("marcar_lida")
                    boxStatusAccess.setSelectionMode(false, false)
                }
                true
            }
            R.id.menu_marcar_nao_lida, R.id.action_unread -> {
                if (boxStatusAccess.hasPendingItems()) {
                    enqueueMailAction(MailData.Action.UNREAD)
                    boxPresenter.markSelectedAsUnread()
                    logBoxEvent("marcar_nao_lida")
                    boxStatusAccess.setSelectionMode(false, false)
                }
                true
            }
            // Opens the move screen for a result with the source folder and the number of selected
            // mails; the result goes to the activity, since it starts the request.
            R.id.menu_mover, R.id.action_move -> {
                if (!boxStatusAccess.hasPendingItems()) return true
                val intent = Intent(activity, MoveActivity::class.java)
                intent.putExtra("folder_from", FolderParcelable(folder))
                intent.putExtra("list_mail_size", boxPresenter.selectedMails().size)
                activity.startActivityForResult(intent, MoveActivity.moveRequestCode)
                logBoxEvent("mover")
                true
            }
            // Asks for confirmation through toggleSelectAll and marks as spam only in onConfirm;
            // the not-spam branch does the same.
            R.id.menu_marcar_spam, R.id.action_spam -> {
                if (boxStatusAccess.hasPendingItems()) toolbarPresenterImpl.toggleSelectAll(
                    operationMode = false,
                    currentView = boxPresenter,
                    access = boxStatusAccess,
                    onConfirm = {
                        markAsSpamAction(boxStatusAccess)
                    }
                )
                true
            }
            R.id.menu_marcar_nao_spam, R.id.action_notspam -> {
                if (boxStatusAccess.hasPendingItems()) toolbarPresenterImpl.toggleSelectAll(
                    operationMode = false,
                    currentView = boxPresenter,
                    access = boxStatusAccess,
                    onConfirm = {
                        markAsNotSpamAction(boxStatusAccess)
                    }
                )
                true
            }
            // Starring and unstarring follow the read branch's order: request, local update, log,
            // leave selection mode.
            R.id.menu_destacar -> {
                if (boxStatusAccess.hasPendingItems()) {
                    enqueueMailAction(MailData.Action.STARRED)
                    boxPresenter.starSelected()
                    logBoxEvent("destacar")
                    boxStatusAccess.setSelectionMode(false, false)
                }
                true
            }
            R.id.menu_nao_destacar -> {
                if (boxStatusAccess.hasPendingItems()) {
                    enqueueMailAction(MailData.Action.UNSTARRED)
                    boxPresenter.unstarSelected()
                    logBoxEvent("nao_destacar")
                    boxStatusAccess.setSelectionMode(false, false)
                }
                true
            }
            R.id.menu_busca -> {
                openSearch()
                true
            }
            R.id.menu_ordenar -> {
                showSortOptions()
                true
            }
            else -> false
        }
    }

    /**
     * The drawer presenter is held weakly so the click listener does not keep it alive.
     */
    fun setupFab(view: FloatingActionButton, navMenuController: NavDrawerPresenter) {
        view.setImageResource(R.drawable.ic_create_white_24dp)
        val nav = WeakReference(navMenuController)
        view.setOnClickListener { onComposeClick(nav) }
    }

    /**
     * Runs after onCreateView, so the binding exists here; this is the first place boxPresenter is
     * built, after which the first page is loaded.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        binding.retryButton.setOnClickListener { onRetryClick(it) }
        binding.refreshLayout.setColorSchemeResources(R.color.primaryColor)
        boxPresenter.showLoading()
        boxPresenter.onStart()
        boxPresenter.loadFirstPage()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registration here is paired with the unregister call in onDetach.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is inflated with the fragment's own layoutInflater and is not attached to the
        // container.
        binding = RefreshListBinding.inflate(layoutInflater)
        return binding.root
    }

    /**
     * Pull-to-refresh is blocked while the undo helper still has pending operations.
     */
    override fun canRefresh(): Boolean {
        return !snackbarHelper.hasPendingOperations()
    }

    /**
     * Cancels outstanding requests tagged with the presenter, stops it, then stops receiving bus
     * events.
     */
    override fun onDetach() {
        super.onDetach()
        val presenter = boxPresenter
        UORequisitionCollection.instance.cancel(presenter)
        presenter.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN_ORDERED delivers on the main thread and queues the call even when posted from it, so
     * list edits always happen on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public fun onMessageEvent(requestDeleteMail: RequestDeleteMailEvent) {
        // Looks the row up by uid, and removes and notifies it only when found.
        val index = boxPresenter.adapter.items.indexOfFirst {
            it.mailPreview?.uid == requestDeleteMail.mail.uid
        }
        if (index >= 0) {
            boxPresenter.adapter.items.removeAt(index)
            boxPresenter.adapter.notifyItemRemoved(index)
        }
        showUndoSnackbar(mapOf(index to ItemBox(requestDeleteMail.mail)), false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public fun onMessageEvent(requestMoveMail: RequestMoveMailEvent) {
        // removeMailFromList returns the old position, which keys the move undo item.
        val index = removeMailFromList(requestMoveMail.mail)
        showMoveUndoSnackbar(requestMoveMail.folder, mapOf(index to ItemBox(requestMoveMail.mail)), false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public fun onMessageEvent(event: NotificationMoveMailEvent) {
        AppLog.debug("BoxFragment::onMessageEvent", "NotificationMoveMailEvent receive from event[folderName=${event.folder.folderName}], mail=${event.mail.uid}]")
                                // Folder names match ignoring case; events for other folders are
                                // ignored.
                                if (folder.folderName.equals(event.folder.folderName, ignoreCase = true)) {
            removeMailFromList(event.mail)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public fun onMessageEvent(event: NotificationSetAsReadMailEvent) {
        AppLog.debug("BoxFragment::onMessageEvent", "NotificationSetAsReadMailEvent receive from event[folderName=${event.folder.folderName}], mail=${event.mail.uid}]")
                                if (folder.folderName.equals(event.folder.folderName, ignoreCase = true)) {
            // Sets the read flag on the matching preview and redraws only that row.
            val index = indexOfMail(event.mail)
            if (index >= 0) {
                val itemBox = boxPresenter.adapter.items[index]
                itemBox.mailPreview?.read = true
                boxPresenter.adapter.notifyItemChanged(index)
            }
        }
    }

    companion object {
        /**
         * Wraps the folder in a FolderParcelable under "folder", the key the lazy folder property
         * reads back.
         */
        fun newInstance(folder: Folder): BoxFragment {
            val fragment = BoxFragment()
            val args = Bundle()
            args.putParcelable("folder", FolderParcelable(folder))
            fragment.arguments = args
            return fragment
        }
    }
}
