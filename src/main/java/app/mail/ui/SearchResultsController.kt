/*
 * Drives a RecyclerView that shows either saved search suggestions or paged mail search results,
 * sharing one item list and one load state on the SearchResultAdapter. search resets paging and
 * asks for the first page; onMailSearchSuccess appends each page and picks the next load state,
 * and the endless scroll listener calls onLoadMore for later pages only while that state is LOAD.
 * Suggestions come from a SearchHistory whose size limit may be overridden by remote config.
 * Swipes and bus events remove mails from the list and hand them to MailActionController, which
 * shows an undo snackbar and calls restoreItems to put them back. The bus subscriptions work only
 * between registerEventBus and unregisterEventBus.
 */
package app.mail.ui

import app.adapter.SearchDiffCallback
import app.adapter.SearchResultAdapter
import app.adapter.SearchResultAdapter.LoadState.EMPTY
import app.adapter.SearchResultAdapter.LoadState.FAIL
import app.adapter.SearchResultAdapter.LoadState.LOAD
import app.adapter.SearchResultAdapter.LoadState.NO_MORE
import app.adapter.SearchResultAdapter.LoadState.NO_MSG
import app.mail.events.MailReadEvent
import app.mail.events.MailReplacedInFolderEvent
import app.mail.events.MailUpdatedEvent
import app.mail.events.RequestDeleteSearchMailEvent
import app.mail.log.Logger
import app.mail.stories.SearchHistory
import app.mail.support.ConditionalDividerDecoration
import app.mail.support.EndlessScrollListener
import app.mail.support.SwipeTouchCallback

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.database.Contact
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.SearchFilter
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.model.recyclerview.ItemSearch
import br.com.obnelia.appmail.model.recyclerview.ItemSearch.Type.MAIL
import br.com.obnelia.appmail.model.recyclerview.ItemSearch.Type.SUGGESTION
import br.com.obnelia.appmail.requests.retrofit.UOMailActionRequest
import br.com.obnelia.appmail.requests.retrofit.UOMailSearchRequest
import br.com.obnelia.appmail.requests.retrofit.UORequisitionCollection
import br.com.obnelia.appmail.requests.retrofit.data.MailData

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import events.RequestSearchMailEvent

import java.lang.ref.WeakReference

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchResultsController(
    rcResult: RecyclerView,
    folder: Folder,
    listener: SearchResultsListener?
) : EndlessScrollListener.PagingListener, UOMailSearchRequest.Listener,
    SearchResultAdapter.Listener2, MailActionController.Listener2, SwipeTouchCallback.SwipeListener {

    interface SearchResultsListener {

        fun onSearchError(error: Error)

        fun onItemsInserting()

        fun onSuggestionsUpdated()

        fun onSuggestionSelected(valueSuggestion: String)

        fun onMailClicked(mailPreview: MailPreview)

        fun onStarredChanged(starred: Boolean)

        fun onItemSwiped()

        fun onPageLoaded()
    }

    private val resultView: RecyclerView = rcResult
    /**
     * Declared before folder because resolveFolder reads adapter.folder when the lazy value is
     * first used.
     */
    private val adapter = SearchResultAdapter(mutableListOf(), folder, this)

    /**
     * The folder used for requests: a starred or unread folder is mapped to the inbox, and the
     * starred or unread flag is carried by the SearchFilter instead.
     */
    private val folder = lazy { resolveFolder() }
    private val listenerRef = WeakReference(listener)

    private val pagingState = lazy { createPagingState() }
    private val mailActions = lazy { createMailActions() }
    private val scrollListener: EndlessScrollListener
    private val suggestions = lazy { createSuggestionStore() }
    /**
     * Null until the first search, so paging and retry calls do nothing before then.
     */
    private var currentFilter: SearchFilter? = null

    init {
        adapter.loadState = NO_MSG
        rcResult.adapter = adapter
        rcResult.setHasFixedSize(true)
        rcResult.layoutManager = LinearLayoutManager(rcResult.context)
        setupItemDecoration()
        // The layout manager was set two lines above, so the !! cannot fail here; reading pageSize
        // forces the lazy PagingState.
        scrollListener = EndlessScrollListener(rcResult.layoutManager!!, pagingState.value.pageSize, this)
        scrollListener.reset()
        rcResult.addOnScrollListener(scrollListener)

        val touchCallback = SwipeTouchCallback(0, ItemTouchHelper.START, this)
        ItemTouchHelper(touchCallback).apply { attachToRecyclerView(rcResult) }
    }

    /**
     * Items without a mail preview are skipped, so only mails are returned.
     */
    fun getMailPreviews(): List<MailPreview> = adapter.items.mapNotNull { it.mailPreview }

    fun getFolder(): Folder = folder.value

    /**
     * The list is emptied before the request is built, so countMailItems passes 0 for the new
     * query. Cancelling pending requests keeps a late page from the previous query from being
     * appended to the new results.
     */
    fun search(searchFilter: SearchFilter) {
        val newItems = mutableListOf<ItemSearch>()
        // reset paging state and scroll listener
        pagingState.value.reset()
        scrollListener.reset()
        currentFilter = searchFilter
        adapter.loadState = NO_MSG
        submitItems(newItems)

        cancelRequests()
        val searchRequest = UOMailSearchRequest(
            getFolder(), searchFilter, getPagingState().currentPage(),
            getPagingState().pageSize,countMailItems(), this
        )
        searchRequest.enqueue()
    }

    /**
     * Cancels any running search first, so a late search result cannot overwrite the suggestion
     * list that replaces the current items.
     */
    fun loadSuggestions(query: String) {
        cancelRequests()

        val itemsSuggestion = getSuggestions().searchHistory(query).map { ItemSearch(it) }
        val newItems = itemsSuggestion.toMutableList()
        adapter.loadState = NO_MSG
        submitItems(newItems)
    }

    private fun requestSearch(searchFilter: SearchFilter) {
        val searchRequest = UOMailSearchRequest(
            getFolder(), searchFilter, getPagingState().nextPage(),
            getPagingState().pageSize,countMailItems(), this
        )
        searchRequest.enqueue()
    }

    /**
     * The history is reloaded first, and only its completion callback refreshes the list with the
     * entries for an empty query.
     */
    fun clearSuggestionsAsync() {
        getSuggestions().loadSuggestions { resetSuggestionQuery() }
    }

    private fun resetSuggestionQuery() {
        loadSuggestions("")
    }

    fun updateSuggestionQuery(searchQuery: String) {
        getSuggestions().addQuery(searchQuery)
    }

    fun registerEventBus() {
        EventBus.getDefault().register(this)
    }

    fun unregisterEventBus() {
        EventBus.getDefault().unregister(this)
    }

    private fun removeMailPreview(preview: MailPreview) {
        // Matches by uid and removes only the first match.
        val index = adapter.items.indexOfFirst { it.mailPreview?.uid == preview.uid }
        if (index != -1) {
            adapter.items.removeAt(index)
            adapter.notifyItemRemoved(index)
        }
    }

    private fun removeSuggestion(valueSuggestion: String) {
        val index = adapter.items.indexOfFirst {
            it.type == SUGGESTION && valueSuggestion == it.valueSuggestion
        }
        // The query is removed from the history even when no visible item matched it.
        getSuggestions().removeQuery(valueSuggestion)
        if (index >= 0) {
            adapter.items.removeAt(index)
            adapter.notifyItemRemoved(index)
        }
    }

    private fun updateMailPreview(preview: MailPreview) {
        val index = adapter.items.indexOfFirst { it.mailPreview?.uid == preview.uid }
        if (index >= 0) {
            adapter.items[index].mailPreview = preview
            adapter.notifyItemChanged(index)
        }
    }

    /**
     * The UndoItem keeps the original index so that an undo through restoreItems can reinsert the
     * mail at the same position; the item has already been taken out of the list by the caller.
     */
    private fun removeMailAt(index: Int, preview: MailPreview) {
        getMailActions().showDeleteSnackbar(
            resultView,
            getFolder(),
            listOf(MailActionController.UndoItem(index, preview, null)),
            removedFromOriginal = false,
            readMode = SearchContactMode.SEARCH
        )
    }

    private fun moveMailAt(folderTo: Folder, index: Int, preview: MailPreview) {
        getMailActions().showMoveSnackbar(
            resultView,
            getFolder(),
            folderTo,
            listOf(MailActionController.UndoItem(index, preview, null)),
            removedFromOriginal = false,
            readMode = SearchContactMode.SEARCH
        )
    }

    /**
     * Counts only mail rows, so suggestion rows never change the count sent with page requests.
     */
    private fun countMailItems(): Int = adapter.items.filter { it.type == MAIL }.size

    /**
     * The diff must be computed against the old list before it is replaced, otherwise
     * dispatchUpdatesTo would emit the wrong change notifications.
     */
    private fun submitItems(newItems: MutableList<ItemSearch>) {
        val diff = SearchDiffCallback(this.adapter.items, newItems)
        val calc = DiffUtil.calculateDiff(diff)
        this.adapter.items = newItems
        calc.dispatchUpdatesTo(this.adapter)
    }

    private fun cancelRequests() {
        UORequisitionCollection.instance.cancel(this)
    }

    /**
     * The limit stays 100 unless remote config has the key and its value converts to a long.
     */
    private fun createSuggestionStore(): SearchHistory {
        AppMail.ensureInitialized()
        var limit = 100
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // the remote value replaces the default limit only when the key is present
        if (remoteConfig.getKeysByPrefix("constants_search_suggestion_limit").contains("constants_search_suggestion_limit")) {
            val configValue = remoteConfig.getValue("constants_search_suggestion_limit")
            try {
                // asLong throws IllegalArgumentException for a value that does not convert; the
                // error is logged and the default is kept. toInt keeps only the low 32 bits of a
                // very large long.
                limit = configValue.asLong().toInt()
            } catch (e: IllegalArgumentException) {
                Logger.error("GET_CONFIG", "don't convert value -> long", e)
            }
        }
        return SearchHistory(limit)
    }

    private fun getSuggestions(): SearchHistory = suggestions.value

    private fun getPagingState(): PagingState = pagingState.value

    private fun getMailActions(): MailActionController {
        return mailActions.value
    }

    private fun createPagingState(): PagingState {
        return PagingState()
    }

    private fun resolveFolder(): Folder {
        return if (adapter.folder.isStarred() || adapter.folder.isUnread()) {
            Folder.folderInbox()
        } else {
            adapter.folder
        }
    }

    private fun createMailActions(): MailActionController {
        return MailActionController(this)
    }

    private fun setupItemDecoration() {
        val divider = ConditionalDividerDecoration(
            resultView.context, R.drawable.divider_black_16
        ) { isMailType(it) }

        resultView.addItemDecoration(divider)
    }

    /**
     * A null view type never counts as a mail row.
     */
    private fun isMailType(integer: Int?): Boolean {
        return integer != null && integer == MAIL.value
    }

    /**
     * The row is removed at once; an undo snackbar is offered only when the item has a mail
     * preview, so a swiped suggestion is just dropped from the list and stays in the history.
     */
    override fun onItemSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int) {
        val item = adapter.items.removeAt(position)
        adapter.notifyItemRemoved(position)
        item.mailPreview?.apply { removeMailAt(position, this) }
        listenerRef.get()?.onItemSwiped()
    }

    override fun onMailPreviewOpened(mailPreview: MailPreview) {
        listenerRef.get()?.onMailClicked(mailPreview)
    }

    /**
     * The listener is told first, then the star action request is enqueued and a MailUpdatedEvent
     * is posted so other screens can update the same mail.
     */
    override fun onMailStarChanged(mailPreviewStarred: MailPreview) {
        listenerRef.get()?.onStarredChanged(mailPreviewStarred.starred)
        val uid = if (mailPreviewStarred.starred) MailData.Action.STARRED else MailData.Action.UNSTARRED
        val listMailPreview = listOf(mailPreviewStarred)
        UOMailActionRequest(getFolder(), listMailPreview, uid, null).enqueue()
        EventBus.getDefault().post(MailUpdatedEvent(mailPreviewStarred, getFolder()))
    }

    override fun onSuggestionArrowClicked(valueSuggestion: String) {
        removeSuggestion(valueSuggestion)
        listenerRef.get()?.onSuggestionsUpdated()
    }

    override fun onSuggestionSelected(valueSuggestion: String) {
        listenerRef.get()?.onSuggestionSelected(valueSuggestion)
    }

    /**
     * In EMPTY, NO_MORE or FAIL no request is made, so after a failure further pages come only
     * through onRetryRequested.
     */
    override fun onLoadMore() {
        if (adapter.loadState == LOAD) {
            currentFilter?.let { requestSearch(it) }
        }
    }

    override fun onLoadPrevious() {
        super.onLoadPrevious()
    }

    /**
     * Sets LOAD and refreshes the position just past the last item, then requests currentPage
     * again, whereas onLoadMore asks for nextPage.
     */
    override fun onRetryRequested() {
        currentFilter?.let {
            adapter.loadState = LOAD
            adapter.notifyItemChanged(adapter.items.size)

            val searchRequest = UOMailSearchRequest(
                getFolder(), it, getPagingState().currentPage(),
                getPagingState().pageSize,countMailItems(), this
            )
            searchRequest.enqueue()
        }
    }

    override fun onMailSearchError(error: Error) {
        // While the total is still unknown, no page of this search has arrived, so the error goes
        // to the listener; later failures only switch the adapter to FAIL.
        if (getPagingState().isTotalUnknown) {
            listenerRef.get()?.onSearchError(error)
        } else {
            adapter.loadState = FAIL
            adapter.notifyItemChanged(adapter.items.size)
        }
    }

    /**
     * Appends the new page to a copy of the current items. On the first page the total is stored,
     * so an empty first page gives EMPTY; after that the state is LOAD while hasMore holds and
     * NO_MORE once it does not.
     */
    override fun onMailSearchSuccess(mailPreviewArray: Array<MailPreview>, total: Int) {
        val totalUnknown = getPagingState().isTotalUnknown
        val list = mutableListOf<ItemSearch>()
        list.addAll(adapter.items)
        if (totalUnknown) {
            listenerRef.get()?.onPageLoaded()
            getPagingState().setTotalCount(total)
        }
        val state = when {
            totalUnknown && mailPreviewArray.isEmpty() -> EMPTY
            getPagingState().hasMore -> LOAD
            else -> NO_MORE
        }
        adapter.loadState = state
        val itemsMail = mailPreviewArray.map { ItemSearch(it) }
        list.addAll(itemsMail)

        submitItems(list)
    }

    /**
     * Items are inserted one by one in the given order at their saved indexes, so each insert
     * shifts the later rows. The list scrolls to the top when a mail returns to position 0 so it
     * is visible.
     */
    override fun restoreItems(items: List<MailActionController.UndoItem>, undo: Boolean) {
        listenerRef.get()?.onItemsInserting()
        for (item in items) {
            adapter.items.add(item.index, ItemSearch(item.mailPreview))
            adapter.notifyItemInserted(item.index)
            if (item.index == 0) {
                resultView.scrollToPosition(0)
            }
        }
    }

    /**
     * MAIN_ORDERED delivers on the main thread, where the adapter list may be changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(readMailEventRemove: MailReadEvent) {
        removeMailPreview(readMailEventRemove.mailPreview)
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(mailEvent: MailReplacedInFolderEvent) {
        updateMailPreview(mailEvent.mailPreview)
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(requestDeleteMail: RequestDeleteSearchMailEvent) {
        // Unlike the read event, removal here also offers an undo snackbar through removeMailAt.
        val index = adapter.items.indexOfFirst { it.mailPreview?.uid == requestDeleteMail.mailPreview.uid }
        if (index >= 0) {
            val item = adapter.items[index]
            adapter.items.removeAt(index)
            adapter.notifyItemRemoved(index)
            item.mailPreview?.apply { removeMailAt(index, this) }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(requestMoveMail: RequestSearchMailEvent) {
        // Removes the mail and offers an undo snackbar for moving it to the folder carried by the
        // event.
        val index = adapter.items.indexOfFirst { it.mailPreview?.uid == requestMoveMail.mailPreview.uid }
        if (index >= 0) {
            val item = adapter.items[index]
            adapter.items.removeAt(index)
            adapter.notifyItemRemoved(index)
            item.mailPreview?.apply { moveMailAt(requestMoveMail.folder, index, this) }
        }
    }

    override fun onContactOpened(contact: Contact) {
        super.onContactOpened(contact)
    }

    override fun onContactFavoriteChanged(mContact: Contact) {
        super.onContactFavoriteChanged(mContact)
    }

    override fun onContactEmailClicked(mContact: Contact) {
        super.onContactEmailClicked(mContact)
    }
}
