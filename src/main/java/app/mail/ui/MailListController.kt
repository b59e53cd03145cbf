/*
 * Binds one mail folder's RecyclerView to a FolderAdapter and fills its rows page by page. Rows
 * come from network list or search requests, the local draft loader, or the outbox database table,
 * and app-wide EventBus events keep them in step afterwards. loadFirstPage picks a loading path by
 * folder type, and the request callbacks feed updateBySimplePaging or updateByRefresh, which edit
 * adapter.items in place and then notify the adapter. EndlessScrollListener calls onLoadMore,
 * which advances PagingState and calls requestNextPage; lastMailUid, set after each page, anchors
 * the next page for drafts and ordinary folders. EventBus handlers only receive events between
 * onStart and onStop.
 */
package app.mail.ui

import io.reactivex.rxjava3.disposables.CompositeDisposable
import app.account.AccountManager
import app.adapter.BoxDiffCallback
import app.mail.analytics.FirebaseTracker
import app.mail.analytics.Screen
import app.mail.download.FilterFeature
import app.mail.download.HelperAlertLoader
import app.mail.events.ContactAction
import app.mail.events.DeleteMailsEvent
import app.mail.events.DraftAddedEvent
import app.mail.events.DraftRemovedAllEvent
import app.mail.events.DraftRemovedEvent
import app.mail.events.DraftReplacedEvent
import app.mail.events.DraftUidReplacedEvent
import app.mail.events.FolderChangedEvent
import app.mail.events.FoldersChangedEvent
import app.mail.events.MailListReplaceEvent
import app.mail.events.MailReadEvent
import app.mail.events.MailReplacedEvent
import app.mail.events.MailReplacedInFolderEvent
import app.mail.events.MailUpdatedEvent
import app.mail.events.OutboxAddEvent
import app.mail.events.OutboxRemoveEvent
import app.mail.events.RefreshEvent
import app.mail.events.SendingStateEvent
import app.mail.folders.AdapterState
import app.mail.folders.FolderActionListener
import app.mail.folders.FolderAdapter
import app.mail.listeners.ItemClickListener
import app.mail.log.AppLog
import app.mail.list.MailListDependency
import app.mail.stories.DraftListLoader
import app.mail.stories.StoriesNewsletterRepository
import app.mail.support.ConditionalDividerDecoration
import app.mail.support.EndlessScrollListener
import app.mail.support.SwipeTouchCallback
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.model.DraftData
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailListSortOptionData
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.SearchFilter
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.model.recyclerview.ItemBox
import br.com.obnelia.appmail.model.recyclerview.NewsLetterItemBox
import br.com.obnelia.appmail.requests.retrofit.UOFoldersRequest
import br.com.obnelia.appmail.requests.retrofit.UOMailListRequestAdapter
import br.com.obnelia.appmail.requests.retrofit.UOMailSearchRequest
import br.com.obnelia.appmail.requests.retrofit.listener.LoadCacheListener
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.snackbar.Snackbar
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.ThreadMode

/**
 * Owns the adapter, paging state and swipe gestures for the folder given at construction; that
 * folder is kept on the adapter and read back through adapter.folder. Listeners passed in are held
 * through WeakReference, so calls to them are skipped once they are collected.
 */
class MailListController(
    val recyclerView: RecyclerView,
    private val swipeRefresh: SwipeRefreshLayout,
    private val loadingLayout: LinearLayout,
    folderSelected: Folder,
    adapterListener: FolderActionListener,
    boxControllerListener: MailListListener,
    touchHelperListener: SwipeTouchCallback.SwipeListener,
    swipeListener: SwipeRefreshGate,
    private val handler: Handler,
    private val outboxManager: MailListDependency,
    private val storyService: StoriesNewsletterRepository
) : UOMailListRequestAdapter.Listener, EndlessScrollListener.PagingListener, LoadCacheListener,
    UOMailSearchRequest.Listener, UOFoldersRequest.Listener {
    /**
     * Snackbar offering to load new mails after a FolderChangedEvent; weakly held, and dismissed
     * by a swipe refresh if it is still shown.
     */
    private var undoSnackbarRef: WeakReference<Snackbar>? = null
    /**
     * Set from outside; while the snackbar it points to is shown, onSwipeRefresh does not reload.
     */
    var pendingSnackbarRef: WeakReference<Snackbar>? = null

    /**
     * Holds the row list as items and the shown folder; every list edit in this class changes
     * adapter.items and then calls a notify method.
     */
    val adapter: FolderAdapter = FolderAdapter(folderSelected, adapterListener)
    /**
     * Attached to the RecyclerView through an ItemTouchHelper in init, where long-press drag is
     * switched off for the outbox.
     */
    val touchHelper = SwipeTouchCallback(0, 16, touchHelperListener)
    val listenerRef = WeakReference(boxControllerListener)
    private val swipeGateRef = WeakReference(swipeListener)
    /**
     * Page counter for requests; reset before each first-page load of paged folders and advanced
     * only by onLoadMore. Search results also store their total count here, and isTotalUnknown
     * marks the first search page.
     */
    private val paginator: PagingState = PagingState()
    /**
     * Last value passed to selectAll.
     */
    var allSelected = false
    /**
     * UID of the last MAIL row after the latest page; requestNextPage loads nothing for draft and
     * ordinary folders while it is null.
     */
    private var lastMailUid: Int? = null
    /**
     * Sort chosen by applySortOption; only ordinary-folder list requests receive it.
     */
    private var sortOption: MailListSortOptionData? = null
    private val endlessScrollHelper: EndlessScrollListener
    /**
     * Holds the newsletter subscriptions started on inbox first pages.
     */
    private val disposables = CompositeDisposable()
    /**
     * Created on first use through draftListLoader, with the account email current at that moment,
     * then reused for every draft request.
     */
    private val storyRepository = lazy { DraftListLoader(AccountManager.getCurrentEmail()) }

    init {
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.setHasFixedSize(true)
        // Every change in the list is announced to the rest of the app
        recyclerView.adapter?.registerAdapterDataObserver(object :
            RecyclerView.AdapterDataObserver() {
            // Full data-set changes, range inserts and range removes each post a RefreshEvent;
            // single-row notifyItemChanged calls and moves do not reach these overrides.
            override fun onChanged() {
                super.onChanged()
                postRefreshEvent()
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                postRefreshEvent()
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                super.onItemRangeRemoved(positionStart, itemCount)
                postRefreshEvent()
            }
        })
        // The two decorations use opposite row-type tests: the first draws for rows that are
        // neither MAIL nor LOCAL_MAIL, the second only for those two types, so each row gets
        // exactly one of the two drawables.
        recyclerView.addItemDecoration(ConditionalDividerDecoration(recyclerView.context, 2131231130) { viewType: Int? -> viewType != ItemBox.Type.MAIL.value && viewType != ItemBox.Type.LOCAL_MAIL.value })
        recyclerView.addItemDecoration(ConditionalDividerDecoration(recyclerView.context, 2131231131) { viewType: Int? -> viewType == ItemBox.Type.MAIL.value || viewType == ItemBox.Type.LOCAL_MAIL.value })
        // Needs the layout manager set above, so this must stay after it; calls back onLoadMore
        // through PagingListener.
        endlessScrollHelper = EndlessScrollListener(recyclerView.layoutManager!!, 20, this)
        endlessScrollHelper.reset()
        recyclerView.addOnScrollListener(endlessScrollHelper)
        swipeRefresh.setOnRefreshListener { onSwipeRefresh() }
        ItemTouchHelper(touchHelper).attachToRecyclerView(recyclerView)
        // The outbox turns drag off and gives the adapter an ItemClickListener as its paging
        // value; every other folder gets null.
        val outbox = folderSelected.isOutbox()
        touchHelper.setLongPressDragEnabled(!outbox)
        adapter.paging = if (outbox) ItemClickListener(folderSelected) else null
    }

    /**
     * Fills the newsletter row with data from the stories observable. The edit and notify are
     * posted to the handler so they run on its looper, not on the subscription's thread. If no
     * NEWSLETTER_STORIES row exists by the time it runs, the data is dropped.
     */
    private fun scheduleStoriesLoader(data: NewsLetterItemBox) {
        handler.post {
            var newsletterIndex = -1
            for ((index, item) in adapter.items.withIndex()) {
                if (ItemBox.Type.NEWSLETTER_STORIES == item.type) {
                    newsletterIndex = index
                    break
                }
            }
            if (newsletterIndex >= 0) {
                adapter.items[newsletterIndex].let {
                    it.newsLetterData = data
                }
                adapter.notifyItemChanged(newsletterIndex)
            }
        }
    }

    /**
     * Handlers below receive nothing until this runs; registering twice without onStop in between
     * makes EventBus throw.
     */
    fun onStart() {
        EventBus.getDefault().register(this)
    }

    fun onStop() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * Sets LOAD and redraws the position one past the last item, then resumes paging if any MAIL
     * row exists, or reloads from scratch otherwise. Example: after a failed second page with 20
     * mails shown, firstMailPosition is at least 0, so requestNextPage repeats with the page
     * number onLoadMore already advanced to.
     */
    fun retry() {
        adapter.updateState(AdapterState.LOAD)
        adapter.notifyItemChanged(adapter.items.size)
        if (firstMailPosition() >= 0) {
            requestNextPage()
        } else {
            loadFirstPage()
        }
    }

    /**
     * Empties the list and shows the spinner without sending any request; callers follow with
     * loadFirstPage. The scroll helper is reset so its paging starts again from the top.
     */
    fun resetList() {
        showLoading()
        adapter.items.clear()
        adapter.updateState(AdapterState.EMPTY)
        adapter.notifyDataSetChanged()
        recyclerView.scrollToPosition(0)
        endlessScrollHelper.reset()
    }

    /**
     * Stores the sort and reloads; the sort reaches only the ordinary-folder branch of
     * loadFirstPage and requestNextPage.
     */
    fun applySortOption(data: MailListSortOptionData?) {
        sortOption = data
        showLoading()
        loadFirstPage()
    }

    /**
     * Its action clears and refills the list, posts FoldersChangedEvent for this folder and
     * records a metric. It is kept in undoSnackbarRef so a swipe refresh can dismiss it.
     */
    private fun showNewMailsSnackbar() {
        val snackbar = Snackbar.make(recyclerView, R.string.refresh_message, Snackbar.LENGTH_LONG)
        snackbar.setAction(R.string.load_refresh) {
            resetList()
            loadFirstPage()
            EventBus.getDefault().post(FoldersChangedEvent(listOf(adapter.folder)))
            AppMail.metrics.trackEvent(Screen.LISTA_DE_EMAILS, "carregar_novos_emails")
        }
        snackbar.setBackgroundTint(ContextCompat.getColor(recyclerView.context, R.color.layer00))
        snackbar.show()
        undoSnackbarRef = WeakReference(snackbar)
    }

    /**
     * Network list callback; it carries no local rows, so an empty list is passed on.
     */
    override fun onMailListSuccess(
        newMailList: Array<MailPreview>,
        hasNext: Boolean,
        hasNew: Boolean,
        recents: Boolean,
        isFirst: Boolean
    ) {
        updateList(newMailList, hasNext, hasNew, recents, isFirst, emptyList())
    }

    /**
     * recents selects updateByRefresh, which inserts newer mails ahead of the current ones and
     * ignores hasNext, isFirst and localList. Otherwise the page goes to updateBySimplePaging,
     * where isFirst decides whether the list is rebuilt. hasNew is not read here.
     */
    fun updateList(
        newMailList: Array<MailPreview>,
        hasNext: Boolean,
        hasNew: Boolean,
        recents: Boolean,
        isFirst: Boolean,
        localList: List<ItemBox>
    ) {
        if (recents) updateByRefresh(newMailList) else updateBySimplePaging(
            newMailList,
            isFirst,
            hasNext,
            localList
        )
    }

    /**
     * A cached failure reports the folder as selected and swaps the list for the error layout. An
     * uncached failure keeps the list and sets FAIL on the position after it. showError is called
     * in both cases.
     */
    override fun onMailListError(statusCode: Error, cached: Boolean) {
        if (cached) {
            listenerRef.get()?.onFolderSelected(adapter.folder)
            showLoadError()
        } else {
            adapter.updateState(AdapterState.FAIL)
            adapter.notifyItemChanged(adapter.items.size)
        }
        listenerRef.get()?.showError(statusCode)
    }

    /**
     * Outbox, draft, starred and unread views switch pull-to-refresh off. Starred and unread are
     * filtered searches of the inbox, not folder listings, and start from a reset paginator.
     * Ordinary folders also reset it, fetch subfolders when present, and request the list with no
     * anchor UID and the current sort. Outbox and draft loads leave the paginator as it is.
     */
    fun loadFirstPage() {
        val folderType = adapter.folder.getFolderType()
        if (folderType == Folder.FolderType.OUTBOX.value) {
            swipeRefresh.isEnabled = false
            loadOutbox()
        } else if (folderType == Folder.FolderType.DRAFT.value) {
            swipeRefresh.isEnabled = false
            loadDrafts()
        } else if (folderType == Folder.FolderType.STARRED.value) {
            swipeRefresh.isEnabled = false
            paginator.reset()
            // mailCount passes how many MAIL rows are already listed, along with the page number
            // and size.
            UOMailSearchRequest(
                Folder.folderInbox(),
                SearchFilter(starred = true),
                paginator.currentPage(),
                paginator.pageSize,
                mailCount(),
                this
            ).enqueue()
        } else if (folderType == Folder.FolderType.UNREAD.value) {
            swipeRefresh.isEnabled = false
            paginator.reset()
            UOMailSearchRequest(
                Folder.folderInbox(),
                SearchFilter(unread = true),
                paginator.currentPage(),
                paginator.pageSize,
                mailCount(),
                this
            ).enqueue()
        } else {
            paginator.reset()
            // A folder's subfolders head its list, each a row that opens it.
            if (adapter.folder.hasSubfolders) UOFoldersRequest(AccountManager.getAccount(), adapter.folder, this).enqueue()
            UOMailListRequestAdapter(
                AccountManager.getCurrentEmail(),
                adapter.folder,
                null,
                null,
                this,
                paginator,
                sortData = sortOption
            ).enqueue()
        }
    }

    /**
     * Loads the page after the current one for each folder type. The outbox has no remote paging
     * and only logs. Starred and unread repeat the filtered inbox search at paginator.currentPage.
     * Drafts and ordinary folders page from lastMailUid and do nothing while it is null.
     */
    private fun requestNextPage() {
        val folderType = adapter.folder.getFolderType()
        if (folderType == Folder.FolderType.OUTBOX.value) {
            AppLog.error("nextRequestMailList", "Error load next mails to " + adapter.folder.folderName)
        } else if (folderType == Folder.FolderType.STARRED.value) {
            val request = UOMailSearchRequest(
                Folder.folderInbox(),
                SearchFilter(starred = true),
                paginator.currentPage(),
                paginator.pageSize,
                mailCount(),
                this
            )
            request.enqueue()

        } else if (folderType == Folder.FolderType.UNREAD.value) {
            val request = UOMailSearchRequest(
                Folder.folderInbox(),
                SearchFilter(unread = true),
                paginator.currentPage(),
                paginator.pageSize,
                mailCount(),
                this
            )
            request.enqueue()
        } else if (folderType == Folder.FolderType.DRAFT.value) {
            lastMailUid?.let { uid ->
                draftListLoader().requestDrafts(Folder.folderDraft(), object : DraftListLoader.DraftListCallback {
                    override fun onSuccess(result: DraftData) {
                        // Local drafts are appended straight to adapter.items before the remote
                        // page is passed on, so they sit ahead of those mails. onMailListSuccess
                        // with recents and isFirst false then appends the remote mails without a
                        // rebuild.
                        adapter.items.addAll(result.draftLocalList)
                        onMailListSuccess(result.draftRemoteList, result.hasNext, result.hasNew, false, false)
                    }

                    override fun onError(error: Error) {
                        listenerRef.get()?.showError(error)
                    }
                }, uid, false)
            }
        } else {
            lastMailUid?.let { uid ->
                val request = UOMailListRequestAdapter(
                    AccountManager.getCurrentEmail(),
                    adapter.folder,
                    uid,
                    false,
                    this,
                    paginator,
                    mailCount(),
                    sortOption
                )
                request.enqueue()
            }
        }
    }

    /**
     * The first search response after a reset sets the total count from next and rebuilds the
     * list; later pages append. hasMore is read after the count is set, so the first page already
     * knows whether more follow.
     */
    override fun onMailSearchSuccess(newMailList: Array<MailPreview>, next: Int) {
        val firstPage = paginator.isTotalUnknown
        if (firstPage) {
            paginator.setTotalCount(next)
        }
        updateBySimplePaging(newMailList, firstPage, paginator.hasMore)
    }

    override fun onMailSearchError(statusCode: Error) {
        showLoadError()
        listenerRef.get()?.showError(statusCode)
    }

    /**
     * Passes every field of the draft result, local drafts included, on to updateList.
     */
    private fun loadDrafts() {
        draftListLoader().requestDrafts(adapter.folder, object : DraftListLoader.DraftListCallback {

            override fun onSuccess(result: DraftData) {
                updateList(
                    result.draftRemoteList,
                    result.hasNext,
                    result.hasNew,
                    result.recents,
                    result.isFirst,
                    result.draftLocalList
                )
            }

            override fun onError(error: Error) {
                listenerRef.get()?.showError(error)
            }

        })
    }

    /**
     * Reads the outbox from the database on the calling thread and appends rows in reversed order,
     * skipping entries with no mail or no id. Each row records whether outboxManager reports it as
     * sending. The state ends as EMPTY or NO_MORE, since the outbox has no further pages.
     */
    private fun loadOutbox() {
        val mails = AppMail.db.mailSendDao().getList(AccountManager.getCurrentEmail())
        mails.asReversed().forEach { mailSend ->
            mailSend.mail?.let {
                if (mailSend.id != null) {
                    adapter.items.add(ItemBox(it, mailSend.id!!.toLong(), outboxManager.isSending(mailSend.id!!.toLong())))
                }
            }
        }
        adapter.updateState(if (adapter.items.isEmpty()) AdapterState.EMPTY else AdapterState.NO_MORE)
        showList()
    }

    private fun showList() {
        loadingLayout.visibility = View.GONE
        swipeRefresh.visibility = View.VISIBLE
    }

    /**
     * Shows the loading layout with the button and text visible and the progress bar hidden, and
     * hides the list; showLoading sets those three views the opposite way.
     */
    private fun showLoadError() {
        loadingLayout.visibility = View.VISIBLE
        loadingLayout.findViewById<ProgressBar>(2131362732).visibility = View.GONE
        loadingLayout.findViewById<Button>(2131361986).visibility = View.VISIBLE
        loadingLayout.findViewById<TextView>(2131363036).visibility = View.VISIBLE
        swipeRefresh.visibility = View.GONE
    }

    fun showLoading() {
        loadingLayout.visibility = View.VISIBLE
        loadingLayout.findViewById<ProgressBar>(2131362732).visibility = View.VISIBLE
        loadingLayout.findViewById<Button>(2131361986).visibility = View.GONE
        loadingLayout.findViewById<TextView>(2131363036).visibility = View.GONE
        swipeRefresh.visibility = View.GONE
    }

    private fun draftListLoader(): DraftListLoader {
        return storyRepository.value
    }

    /**
     * Stops the spinner, then inserts newer mails at the first MAIL or LOCAL_MAIL row, so rows
     * above it stay above them, and scrolls there. Nothing is inserted when no such row exists.
     * Example: with a folder row at 0 and mails from 1, three new mails take positions 1 to 3 and
     * the old mails shift to 4 onward.
     */
    private fun updateByRefresh(mails: Array<MailPreview>) {
        stopRefreshing()
        if (mails.isEmpty()) {
            return
        }
        firstMailOrLocalPosition()?.let { index ->
            val localMails = adapter.items
            localMails.addAll(index, mails.map { ItemBox(mailPreview = it) })
            adapter.notifyItemRangeInserted(index, mails.size)
            recyclerView.scrollToPosition(index)
        }
    }

    /**
     * reboot rebuilds the list: it drops remote MAIL rows but keeps other rows such as folders and
     * local mails, then adds header rows by folder type. New rows are the local ones followed by
     * the page's mails; in drafts they are sorted by date and then reversed. An empty page sets
     * EMPTY, others LOAD or NO_MORE from next.
     */
    private fun updateBySimplePaging(
        newMailList: Array<MailPreview>,
        reboot: Boolean,
        next: Boolean,
        localList: List<ItemBox> = emptyList()
    ) {
        // Size before any edit; an appended page is announced from this position.
        val listSize = adapter.items.size
        if (reboot) {
            showList()
            stopRefreshing()
            adapter.items.removeIf { it.type == ItemBox.Type.MAIL }
            val folderType = adapter.folder.getFolderType()
            if (folderType == Folder.FolderType.SPAM.value || folderType == Folder.FolderType.TRASH.value) {
                // Spam and trash get one DELETE_ALL row at the top, flagged when the page came
                // back empty; an existing DELETE_ALL row is kept as it is.
                val deleteAll = adapter.items.indexOfFirst { it.type.value == ItemBox.Type.DELETE_ALL.value }
                if (deleteAll < 0) {
                    val item = ItemBox(ItemBox.Type.DELETE_ALL)
                    item.isMailListEmpty = newMailList.isEmpty()
                    adapter.items.add(0, item)
                }
            } else if (folderType == Folder.FolderType.INBOX.value) {
                var stories = adapter.items.indexOfFirst { it.type == ItemBox.Type.NEWSLETTER_STORIES }
                // When the newsletter is active and no stories row exists, a placeholder row goes
                // to the top and the stories observable fills it later through
                // scheduleStoriesLoader. On error the row gets an inactive empty box. The newest
                // mail's UID, or -1 for an empty page, is passed to the observable.
                if (storyService.isNewsletterActive() && stories < 0) {
                    adapter.items.add(0, ItemBox(NewsLetterItemBox(true, ArrayList())))
                    val disposable = storyService.createNewsletterObservable(
                        adapter.folder,
                        storyService.syncMailsOfList(adapter.folder, newMailList),
                        newMailList.firstOrNull()?.uid?.toLong() ?: -1L
                    ).subscribe({
                        scheduleStoriesLoader(it)
                    }, {
                        scheduleStoriesLoader(NewsLetterItemBox(false, emptyList()))
                    })
                    disposables.add(disposable)
                }
                // Index just after the stories row; indexOfFirst gives -1 when there is none, so
                // the sum is 0 and the alert or news item goes to the top.
                stories = adapter.items.indexOfFirst { it.type == ItemBox.Type.NEWSLETTER_STORIES } + 1
                val alert = HelperAlertLoader(adapter.folder.userEmail()).loadItemBox()
                val news = FilterFeature().createFallbackItem(recyclerView.context)
                val newsIndex = adapter.items.indexOfFirst { it.type == ItemBox.Type.ALERT || it.type == ItemBox.Type.NEWS }
                // Keeps at most one ALERT or NEWS row. When none exists, the helper alert is used,
                // and the fallback news item only when there is no alert. An existing row blocks
                // both, and a null result adds nothing.
                val newsItem = if (newsIndex < 0) {
                    if (alert != null) {
                        alert
                    } else news
                } else null
                newsItem?.let {
                    adapter.items.add(stories, newsItem)
                }
            }
        }
        var newList: MutableList<ItemBox> = localList.toMutableList()

        newList.addAll(newMailList.map { ItemBox(mailPreview = it) })

        // Reversing after sortByDate puts drafts in the opposite of sortByDate's order.
        if (adapter.folder.isDraft()) {
            newList.sortByDate()
            newList = newList.reversed().toMutableList()
        }
        adapter.items.addAll(newList)
        if (newMailList.isEmpty()) {
            adapter.updateState(AdapterState.EMPTY)
        } else {
            adapter.updateState(if (next) AdapterState.LOAD else AdapterState.NO_MORE)
        }
        // A non-empty appended page is announced as a range insert plus a change at the position
        // after the items; a rebuild or an empty page redraws everything.
        if (!reboot && newMailList.isNotEmpty()) {
            adapter.notifyItemRangeInserted(listSize, newMailList.size)
            adapter.notifyItemChanged(adapter.items.size)
        } else {
            adapter.notifyDataSetChanged()
        }

        // A rebuild reports the folder as selected; an appended page instead refreshes the
        // selection count when selection mode is on.
        if (reboot) listenerRef.get()?.onFolderSelected(adapter.folder) else if (adapter.isSelectionMode) {
            adapter.listenerRef.get()?.onSelectionCountChanged(
                adapter.selectedCount,
                adapter.totalCount
            )
        }
        // Uses plain let, so lastMailUid becomes null when no MAIL row is left, which stops
        // requestNextPage for drafts and ordinary folders.
        adapter.items.findLast { it.type == ItemBox.Type.MAIL }?.mailPreview?.uid.let {
            lastMailUid = it
        }
    }

    /**
     * -1 when there is no MAIL row; retry uses this to choose between the next page and a full
     * reload.
     */
    private fun firstMailPosition(): Int {
        return adapter.items.indexOfFirst { item -> item.type == ItemBox.Type.MAIL }
    }

    private fun firstMailOrLocalPosition(): Int? {
        return adapter.items.indexOfFirst { item -> item.type == ItemBox.Type.MAIL || item.type == ItemBox.Type.LOCAL_MAIL }.takeIf { it >= 0 }
    }

    /**
     * Counts only remote MAIL rows, so local, folder and header rows do not change the count sent
     * with requests.
     */
    private fun mailCount(): Int {
        return adapter.items.count { item -> item.type == ItemBox.Type.MAIL }
    }

    /**
     * Matches only LOCAL_MAIL rows by local id; null when none matches.
     */
    private fun findLocalMailPosition(localId: Long): Int? {
        return adapter.items.withIndex().firstOrNull { indexed ->
            indexed.value.localId == localId && indexed.value.type == ItemBox.Type.LOCAL_MAIL
        }?.index
    }

    /**
     * After a removal the state becomes EMPTY if nothing is left, or NO_MORE otherwise.
     */
    private fun removeLocalItem(localId: Long) {
        val position = findLocalMailPosition(localId)
        if (position != null) {
            adapter.items.removeAt(position)
            adapter.notifyItemRemoved(position)
            adapter.updateState(if (adapter.items.isEmpty()) AdapterState.EMPTY else AdapterState.NO_MORE)
            adapter.notifyItemChanged(adapter.items.size)
        }
    }

    /**
     * Swaps the first row whose mail has the same UID for a new box, carrying over only the
     * selection flag; nothing happens when the mail is not listed.
     */
    private fun replaceMail(mail: MailPreview) {
        val position = adapter.items.indexOfFirst { it.mailPreview?.uid == mail.uid }
        if (position >= 0) {
            adapter.items[position] = ItemBox(mailPreview = mail).apply {
                isSelected = adapter.items[position].isSelected
            }
            adapter.notifyItemChanged(position)
        }
    }

    /**
     * Removes only the first row with that UID; the adapter state is left unchanged.
     */
    private fun removeMail(mail: MailPreview) {
        val position = adapter.items.withIndex().firstOrNull { indexed ->
            indexed.value.let { box -> box.mailPreview?.uid == mail.uid }
        }?.index
        if (position != null) {
            adapter.items.removeAt(position)
            adapter.notifyItemRemoved(position)
        }
    }

    /**
     * New local rows go to the top, and the state becomes NO_MORE because the list is no longer
     * empty.
     */
    private fun addLocalItem(mail: MailPreview, localId: Long) {
        adapter.items.add(0, ItemBox(mail, localId))
        adapter.notifyItemInserted(0)
        adapter.updateState(AdapterState.NO_MORE)
        adapter.notifyItemChanged(adapter.items.size)
    }

    private fun postDeleteMails(mails: List<MailPreview>) {
        EventBus.getDefault().post(DeleteMailsEvent(mails))
    }

    /**
     * Diffs the old rows against the new ones, swaps the list in, then dispatches only the
     * changes. The swap comes before dispatch so rebinding reads the new list.
     */
    private fun applyDiff(items: List<ItemBox>) {
        val callback = BoxDiffCallback(adapter.items, items)
        val result = DiffUtil.calculateDiff(callback)
        adapter.items = items.toMutableList()
        result.dispatchUpdatesTo(adapter)
    }

    /**
     * Rebuilds every row that has a mail as a fresh ItemBox from its MailPreview with the given
     * selection, and leaves other rows alone, so the diff sees those rows as changed.
     * selectedCount is set to totalCount or 0 rather than counted from rows.
     */
    fun selectAll(state: Boolean) {
        val changes = adapter.items.mapNotNull { item ->
            if (item.mailPreview != null) {
                ItemBox(item.mailPreview!!).apply {
                    isSelected = state
                }
            } else item
        }
        adapter.selectedCount = if (state) adapter.totalCount else 0
        applyDiff(changes)
        adapter.listenerRef.get()?.onSelectionCountChanged(
            adapter.selectedCount,
            adapter.totalCount
        )
        if (state) {
            AppMail.metrics.trackEvent(
                Screen.LISTA_DE_EMAILS,
                "botao_selecionar_todos"
            )
        }
        allSelected = state
    }

    /**
     * Negative indexes are ignored. The position is stored either way, but redraws and scrolling
     * happen only while isHighlightActive.
     */
    fun selectItem(index: Int, animate: Boolean) {
        if (index >= 0) {
            val oldActive = adapter.highlightedPosition
            adapter.highlightedPosition = index
            if (adapter.isHighlightActive) {
                adapter.notifyItemChanged(index)
                oldActive?.let { adapter.notifyItemChanged(it) }
            }
            if (adapter.isHighlightActive && animate) {
                recyclerView.layoutManager?.scrollToPosition(index)
            }
        }
    }

    fun clearActiveItem() {
        val oldActive = adapter.highlightedPosition
        adapter.highlightedPosition = null
        // The stored position is cleared either way; the old row is redrawn only while
        // highlighting is active.
        if (oldActive != null && adapter.isHighlightActive) {
            adapter.notifyItemChanged(oldActive)
        }
    }

    /**
     * Pages further only in LOAD; NO_MORE, EMPTY and FAIL stop paging. After a failure, retry
     * requests again without advancing the page.
     */
    override fun onLoadMore() {
        if (adapter.state == AdapterState.LOAD) {
            paginator.nextPage()
            requestNextPage()
        }
    }

    override fun onLoadFromCache() {
        listenerRef.get()?.onCacheLoaded()
    }

    /**
     * Replaces any existing FOLDER rows with the new ones at the top, so repeated loads do not
     * duplicate them.
     */
    override fun onFoldersSuccess(folders: Array<Folder>) {
        adapter.items.removeIf { it.type == ItemBox.Type.FOLDER }
        adapter.items.addAll(0, folders.map { ItemBox(it) })
        adapter.notifyDataSetChanged()
    }

    override fun onFoldersError(error: Error) {
    }

    /**
     * Applies the action to the selected items
     */
    private fun applyToSelected(actions: (ItemBox) -> Unit) {
        // Changes the selected rows' mails in place, redraws all rows, then posts the changed
        // mails and a refresh. Selection flags stay set.
        val selectedItems = adapter.items.filter { it.isSelected }
        selectedItems.forEach { actions(it) }
        adapter.notifyDataSetChanged()
        postMailListReplace(selectedItems.mapNotNull { it.mailPreview })
        postRefreshEvent()
    }

    /**
     * Remove the selected mails from favorites
     */
    fun unstarSelected() {
        applyToSelected { it.mailPreview?.starred = false }
    }

    private fun postRefreshEvent() {
        EventBus.getDefault().post(RefreshEvent())
    }

    /**
     * Mark as unread the mail
     */
    fun markSelectedAsUnread() {
        // Same steps as applyToSelected, except that no RefreshEvent is posted and the event goes
        // out before the redraw.
        val selectedItems = adapter.items.filter { it.isSelected }
        selectedItems.forEach { it.mailPreview?.read = false }
        postMailListReplace(selectedItems.mapNotNull { it.mailPreview })
        adapter.notifyDataSetChanged()
    }

    /**
     * Mark as read the mail
     */
    fun markSelectedAsRead() {
        applyToSelected { it.mailPreview?.read = true }
    }

    /**
     * Mark as favorites the mail
     */
    fun starSelected() {
        applyToSelected { it.mailPreview?.starred = true }
    }

    /**
     * Remove the selected mails
     */
    fun removeSelected() {
        // The diff removes the selected rows from view, then the mails go out in one
        // DeleteMailsEvent for its subscribers to act on. Selected rows without a mail are removed
        // but not reported.
        val filter = adapter.items.filter { !it.isSelected }
        val mails = adapter.items.filter { it.isSelected }.mapNotNull { item ->
            item.mailPreview
        }
        applyDiff(filter)
        postDeleteMails(mails)
    }

    fun dismissNews() {
        // Turns the filter feature on and removes the first NEWS row; ALERT rows stay.
        FilterFeature().setFilterEnabled(true)
        val indexOf = adapter.items.indexOfFirst { it.type == ItemBox.Type.NEWS }
        if (indexOf >= 0) {
            adapter.items.removeAt(indexOf)
            adapter.notifyItemRemoved(indexOf)
        }
    }

    fun removeAllMails() {
        // Keeps every non-MAIL row, flags an existing DELETE_ALL row as empty and sets EMPTY;
        // adapter.items is replaced with a new list rather than edited in place.
        adapter.items = adapter.items.asSequence().filter { item -> item.type.value != ItemBox.Type.MAIL.value }.toMutableList()
        adapter.items.firstOrNull {
            it.type.value == ItemBox.Type.DELETE_ALL.value
        }?.let {
            it.isMailListEmpty = true
        }
        adapter.updateState(AdapterState.EMPTY)
        adapter.notifyDataSetChanged()
    }

    private fun onSwipeRefresh() {
        // Refresh runs only when the pending snackbar's isShown is false or the snackbar is gone, and
        // the gate allows it. A collected gate counts as allowing. Otherwise the spinner is
        // stopped right away.
        val loading = pendingSnackbarRef?.get()?.isShown ?: false
        val canRefresh = swipeGateRef.get()?.canRefresh() ?: true
        AppLog.debug("canDoingSwipeRefresh", canRefresh.toString())
        if (!loading && canRefresh) {
            // Resets the paginator and loads page one, which rebuilds the list;
            // FoldersChangedEvent is posted for this folder only.
            reloadFromFirstPage()
            EventBus.getDefault().post(FoldersChangedEvent(listOf(adapter.folder)))
        } else {
            stopRefreshing()
        }
        // A visible new-mail snackbar is dismissed whether or not the refresh ran.
        if (undoSnackbarRef?.get()?.isShown == true) {
            undoSnackbarRef?.get()?.dismiss()
        }
    }

    private fun stopRefreshing() {
        swipeRefresh.setRefreshing(false)
    }

    private fun reloadFromFirstPage() {
        paginator.reset()
        loadFirstPage()
    }

    /**
     * Maps row index to item for each selected row, in list order, because LinkedHashMap keeps
     * insertion order.
     */
    fun selectedItemsByPosition(): Map<Int, ItemBox> {
        val selected = LinkedHashMap<Int, ItemBox>()
        for ((index, item) in adapter.items.asSequence().withIndex()) {
            if (item.isSelected) {
                selected[index] = item
            }
        }
        return selected
    }

    fun selectedMails(): List<MailPreview> {
        // Throws if any selected row has no mail, since each one is unwrapped with !!.
        return adapter.items.asSequence().filter { item -> item.isSelected }.map { item -> item.mailPreview!! }.toList()
    }

    /**
     * Outbox and draft handlers use MAIN_ORDERED, so they run queued on the main thread after the
     * poster returns. The mail handlers below use MAIN and run inline when posted from the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(outboxEvent: OutboxRemoveEvent) {
        if (adapter.folder.isOutbox()) {
            removeLocalItem(outboxEvent.localId)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(outboxEventAddNew: OutboxAddEvent) {
        if (adapter.folder.isOutbox()) {
            addLocalItem(outboxEventAddNew.mail, outboxEventAddNew.localId)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(draftEvent: DraftRemovedEvent) {
        if (adapter.folder.isDraft()) {
            removeLocalItem(draftEvent.localId)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(draftEventAddNew: DraftAddedEvent) {
        // The list scrolls to the top so the new draft row at position 0 is in view.
        if (adapter.folder.isDraft()) {
            addLocalItem(draftEventAddNew.mail, draftEventAddNew.localId)
            recyclerView.scrollToPosition(0)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(draftEventReplace: DraftReplacedEvent) {
        if (adapter.folder.isDraft()) {
            replaceLocalItem(draftEventReplace.localId, draftEventReplace.mail)
        }
    }

    /**
     * Matches by localId whatever the row type, carrying over the selection flag; nothing happens
     * when no row matches.
     */
    private fun replaceLocalItem(uid: Long, mail: MailPreview) {
        val position = adapter.items.indexOfFirst { it.localId == uid }
        if (position >= 0) {
            adapter.items[position] = ItemBox(mail, uid).apply {
                isSelected = adapter.items[position].isSelected
            }
            adapter.notifyItemChanged(position)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(draftEventReplace: DraftUidReplacedEvent) {
        if (adapter.folder.isDraft()) {
            // The event's uid is narrowed to Int to compare with the mail UID; the matching row is
            // rebuilt with the event's local id.
            val position = adapter.items.indexOfFirst { it.mailPreview?.uid == draftEventReplace.uid.toInt() }
            if (position >= 0) {
                adapter.items[position] = ItemBox(draftEventReplace.mail, draftEventReplace.localId).apply {
                    isSelected = adapter.items[position].isSelected
                }
                adapter.notifyItemChanged(position)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(eventRemove: MailReadEvent) {
        // Folder names compare exactly and case-sensitively here; a match removes the mail's row.
        if (adapter.folder.folderName == eventRemove.folder.folderName) {
            removeMail(eventRemove.mail)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(eventRemove: DraftRemovedAllEvent) {
        // This handler and the ContactAction one also post DeleteMailsEvent after the removal;
        // MailReadEvent does not.
        if (adapter.folder.folderName == eventRemove.folder.folderName) {
            removeMail(eventRemove.mail)
            postDeleteMails(listOf(eventRemove.mail))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(eventRemove: ContactAction) {
        if (adapter.folder.folderName == eventRemove.folder.folderName) {
            removeMail(eventRemove.mail)
            postDeleteMails(listOf(eventRemove.mail))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(mailEventReplace: MailReplacedInFolderEvent) {
        if (adapter.folder.folderName == mailEventReplace.folder.folderName) {
            replaceMail(mailEventReplace.mail)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(mailEventReplace: MailUpdatedEvent) {
        // Applies to whatever folder is shown, with no folder check, and echoes the mail in a
        // MailListReplaceEvent and a RefreshEvent.
        replaceMail(mailEventReplace.mail)
        postMailListReplace(listOf(mailEventReplace.mail))
        postRefreshEvent()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(mailEventReplace: MailReplacedEvent) {
        if (adapter.folder.folderName == mailEventReplace.folder.folderName) {
            replaceMail(mailEventReplace.mail)
            postMailListReplace(listOf(mailEventReplace.mail))
            postRefreshEvent()
        }
    }

    private fun postMailListReplace(listOf: List<MailPreview>) {
        EventBus.getDefault().post(MailListReplaceEvent(listOf))
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onMessageEvent(event: FolderChangedEvent) {
        // Folder names compare case-insensitively here and the account must be the current one; a
        // match only offers the snackbar and does not reload.
        if (adapter.folder.folderName.equals(event.folderName, ignoreCase = true) && AccountManager.getCurrentEmail() == event.email) {
            showNewMailsSnackbar()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SendingStateEvent) {
        // Updates the sending flag on the LOCAL_MAIL row with that local id; ignored when the id
        // is null or not listed.
        event.localId?.let { uid ->
            val position = findLocalMailPosition(uid)
            position?.let {
                adapter.items[it].isSending = event.isSending
                adapter.notifyItemChanged(position)
            }
        }
    }

    companion object

    /**
     * Callbacks to the screen hosting the list, reached through listenerRef.
     */
    interface MailListListener {
        fun onCacheLoaded()
        fun onFolderSelected(folder: Folder)
        fun showError(error: Error)
    }

    /**
     * Asked before each swipe refresh; false stops the spinner without loading.
     */
    interface SwipeRefreshGate {
        fun canRefresh(): Boolean
    }
}
