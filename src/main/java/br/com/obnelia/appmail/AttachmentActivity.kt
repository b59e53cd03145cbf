/*
 * Lists the attachment downloads stored in the local database and lets the user search them by
 * file name, open one in a preview, or long-press to select several for sharing, composing or
 * deleting. attachmentCards holds the full list, and the adapter holds what is on screen; search
 * narrows the adapter's list through DiffUtil. Entering selection mode swaps the menu items, and a
 * TitleCounter in the action bar tracks how many items are selected. Between onCreate and
 * onDestroy the activity receives EventBus download events, and it posts a removal event after a
 * delete.
 */
package br.com.obnelia.appmail

import app.adapter.AttachmentAdapter
import app.adapter.AttachmentDiffCallback
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.image.ImageLoader
import app.mail.analytics.AnalyticsParams
import app.mail.analytics.Screen
import events.DownloadRemoveEvent
import events.DownloadSuccessEvent
import app.mail.log.AppLog
import app.mail.stories.AttachmentShareHelper
import app.mail.support.BaseActivity
import app.mail.ui.TitleCounter
import app.ui.binding.StoriesNavigator
import app.ui.search.SearchViewStyler
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.obnelia.appmail.model.recyclerview.ItemAttachmentCard
import com.miguelcatalan.materialsearchview.MaterialSearchView
import org.greenrobot.eventbus.ThreadMode

class AttachmentActivity : BaseActivity(), AttachmentAdapter.AttachmentListener {

    private lateinit var binding: StoriesNavigator
    /**
     * The adapter starts empty; loadAttachments later appends the cards to it.
     */
    private val adapter = AttachmentAdapter(mutableListOf(), this)

    private var optionsMenu: Menu? = null
    private var actionMode: TitleCounter? = null
    /**
     * Holds the last value passed to setContentVisible, where true shows the progress bar.
     */
    private var contentVisible: Boolean = true
    /**
     * The share helper is only built on the first share or compose action.
     */
    private val shareHelperLazy = lazy { AttachmentShareHelper(this) }
    private val shareHelper get() = shareHelperLazy.value
    /**
     * Holds the unfiltered cards. When there are no downloads it holds a single NO_CONTENT
     * placeholder card.
     */
    private var attachmentCards = mutableListOf<ItemAttachmentCard>()

    private val isSelectionMode get() = adapter.selectionMode

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = StoriesNavigator.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.searchBar.recycler.setAdapter(adapter)
        binding.searchBar.recycler.setLayoutManager(LinearLayoutManager(this))
        // Posting defers the database read to a later pass of the main looper, after the rest of
        // onCreate has set up the toolbar, the counter and search.
        Handler(Looper.getMainLooper()).post { loadAttachments() }

        // The counter exists only when there is an action bar; otherwise actionMode stays null and
        // the counter updates are skipped.
        supportActionBar?.let { actionMode = TitleCounter(it, getString(R.string.select_attachments)) }
        setupSearch()
        // The registration here is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        AppMail.metrics.trackScreen(Screen.LISTA_DE_ANEXOS, AnalyticsParams.buildScreenParams("lista de anexos"))
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_generic_delete, menu)
        menuInflater.inflate(R.menu.menu_search, menu)
        val item = menu.findItem(R.id.itemSearch)
        binding.searchView.setMenuItem(item)
        // The menu reference is kept so the selection helpers can toggle item visibility. Until
        // this runs, those helpers change nothing.
        this.optionsMenu = menu
        showDefaultMenu()

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Up first leaves selection mode, and only closes the screen when selection mode
                // is already off.
                if (isSelectionMode) exitSelectionMode()
                else finish()
                return true
            }
            // After the action, these cases still fall through to the call to super.
            R.id.itemDelete -> deleteSelected()
            R.id.itemShare -> shareSelected()
            R.id.itemCompose -> composeWithSelected()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onItemLongClick(position: Int) {
        // Long presses are ignored while search is open, so a selection cannot start on a filtered
        // list.
        if (binding.searchView.isSearchOpen) return
        toggleSelection(position)
        // The first long press toggles the item, turns on selection mode and rebinds every row.
        // Later long presses only toggle.
        if (!adapter.selectionMode) {
            adapter.selectionMode = true
            adapter.notifyDataSetChanged()
            enterSelectionMode()
        }
    }

    override fun onItemClick(position: Int) {
        // The position indexes the adapter's current list, which may be filtered, not
        // attachmentCards.
        if (isSelectionMode) toggleSelection(position)
        else openAttachment(adapter.itemsAttachment[position])
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onAttachmentDownloaded(downloadSuccess: DownloadSuccessEvent) {
        val attachmentId = downloadSuccess.attachmentId

        // do we know about this attachment?
        val exiting = attachmentCards.indexOfFirst { it.getAttachmentId() == attachmentId }
        // A download that is already listed is ignored, so duplicate events add no second card.
        if (exiting >= 0) return  // we do, abort.

        AppMail.db.attachmentDownloadDao().get(attachmentId)?.let {
            // Cards without a download are dropped before the new card is added, which clears the
            // NO_CONTENT placeholder.
            attachmentCards.removeAll { card -> card.attachmentDownload == null }
            if (attachmentCards.add(ItemAttachmentCard(it))) {
                // The adapter gets the full list, which replaces any filtered view. The new card
                // sits at the end.
                adapter.itemsAttachment = attachmentCards
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun enterSelectionMode() {
        optionsMenu?.let { menu ->
            menu.findItem(R.id.itemSearch).isVisible = false
            menu.findItem(R.id.itemDelete).isVisible = true
            menu.findItem(R.id.itemShare).isVisible = true
            menu.findItem(R.id.itemCompose).isVisible = true
        }
        AppMail.metrics.trackEvent(Screen.LISTA_DE_ANEXOS, "entrar_modo_selecao")
    }

    private fun showDefaultMenu() {
        optionsMenu?.let {
            it.findItem(R.id.itemSearch).isVisible = true
            it.findItem(R.id.itemDelete).isVisible = false
            it.findItem(R.id.itemShare).isVisible = false
            it.findItem(R.id.itemCompose).isVisible = false
        }
    }

    private fun exitSelectionMode() {
        // Resets the selection counter shown in the title.
        actionMode?.let { it.reset() }
        adapter.apply {
            clearSelection()
            notifyDataSetChanged()
        }
        showDefaultMenu()
    }

    private fun shareSelected() {
        shareHelper.shareAttachmentsFrom(this, getSelectedDownloads())
        AppMail.metrics.trackEvent(Screen.LISTA_DE_ANEXOS, "compartilhar_anexos")
    }

    private fun composeWithSelected() {
        shareHelper.shareAttachments(getSelectedDownloads())
        AppMail.metrics.trackEvent(Screen.LISTA_DE_ANEXOS, "escrever_com_anexos")
    }

    /**
     * The ids come from the selected cards in the shown list. They are removed from the full list,
     * a placeholder is added if nothing is left, and selection is cleared before the records are
     * deleted and the removal event is posted.
     */
    private fun deleteSelected() {
        val downloadsList = getSelectedDownloads()
        val ids = downloadsList.map { it.attachmentId }
        attachmentCards.removeAll { ids.contains(it.getAttachmentId()) }
        if (attachmentCards.isEmpty()) attachmentCards.add(ItemAttachmentCard(ItemAttachmentCard.Type.NO_CONTENT))
        adapter.itemsAttachment = attachmentCards
        exitSelectionMode()
        AppMail.apply {
            db.attachmentDownloadDao().remove(ids)
            EventBus.getDefault().post(DownloadRemoveEvent(ids))
            metrics.trackEvent(Screen.LISTA_DE_ANEXOS, "excluir_anexos")
        }
    }

    /**
     * Placeholder cards have no download, so mapNotNull leaves them out even if they are selected.
     */
    private fun getSelectedDownloads() = adapter.itemsAttachment
        .filter { it.isSelected }
        .mapNotNull { it.attachmentDownload }
        .toMutableList()

    private fun setupSearch() {
        binding.searchView.apply {
            setOnQueryTextListener(object : MaterialSearchView.OnQueryTextListener {
                // Submitting does nothing extra; filtering already happens on each text change.
                override fun onQueryTextSubmit(query: String) = true
                override fun onQueryTextChange(newText: String): Boolean {
                    filterCards(newText.trim())
                    return true
                }
            })
            setOnSearchViewListener(object : MaterialSearchView.SearchViewListener {
                override fun onSearchViewClosed() {
                    // An empty query brings back the full list when search closes.
                    filterCards("")
                }

                override fun onSearchViewShown() {
                    filterCards("")
                    AppMail.metrics.trackEvent(Screen.LISTA_DE_ANEXOS, "buscar_anexo")
                }
            })
        }
        val searchViewStyler = SearchViewStyler(this)
        searchViewStyler.styleMaterialSearchView(binding.searchView, getString(R.string.placeholder_search))
    }

    private fun setContentVisible(visibility: Boolean) {
        contentVisible = visibility
        // The value true shows the progress bar, and false hides it.
        if (contentVisible) progressBar?.visibility = View.VISIBLE
        else progressBar?.visibility = View.GONE
    }

    private fun loadAttachments() {
        // Every stored record whose file check fails is deleted from the database, and its image
        // is dropped from the cache. Only records whose file exists become cards.
        val cachedCards = AppMail.db.attachmentDownloadDao()
            .all()
            .filter { item ->
                val exists = item.exits()
                if (!exists) {
                    AppMail.db.attachmentDownloadDao().remove(item.attachmentId)
                    item.uri?.let { ImageLoader.getInstance().invalidate(it) }
                }
                exists
            }.map { ItemAttachmentCard(it) }
            .toMutableList()

        // The cards are shown in reverse database order. For example, records A, B and C with B
        // missing give C, A.
        cachedCards.reverse()
        if (cachedCards.isEmpty()) {
            cachedCards.add(ItemAttachmentCard(ItemAttachmentCard.Type.NO_CONTENT))
        }

        // The same cards are added to both lists, so the full list and the shown list start out
        // equal.
        attachmentCards.addAll(cachedCards)
        adapter.itemsAttachment += cachedCards
        adapter.notifyDataSetChanged()
        // Hides the progress bar once the list is filled.
        setContentVisible(false)
    }

    private fun toggleSelection(position: Int) {
        val attachment = adapter.itemsAttachment[position]
        // Each toggle moves the counter by one. Selecting two items and then deselecting one
        // leaves it at 1.
        attachment.isSelected = !attachment.isSelected
        AppLog.debug("selectAttachment", "attachment-list counter: [${attachment.filename}][${attachment.isSelected}]")
        if (attachment.isSelected) actionMode?.increment()
        else actionMode?.decrement()
        adapter.notifyItemChanged(position)
        AppMail.metrics.trackEvent(Screen.LISTA_DE_ANEXOS, "selecionar_anexo")
    }

    private fun openAttachment(item: ItemAttachmentCard) {
        // Tapping a placeholder card does nothing.
        if (item.attachmentDownload == null) return
        val intent = Intent(this, AttachmentPreviewActivity::class.java)
        intent.putExtra("attachment_id", item.getAttachmentId())
        intent.putExtra("attachment", item.attachmentDownload?.asAttachment())
        // Passes the id, the attachment and a preview-only flag to the preview screen.
        intent.putExtra("only_preview", true)
        startActivity(intent)
        AppMail.metrics.trackEvent(Screen.LISTA_DE_ANEXOS, "ver_anexo")
    }

    private fun filterCards(query: String) {
        val filter = when {
            // An empty query uses the full list itself, so a placeholder added below goes into
            // that list.
            query.isEmpty() -> attachmentCards
            else -> attachmentCards.filter { it.filename?.contains(query, ignoreCase = true) == true }.toMutableList()
        }
        if (filter.isEmpty()) filter.add(ItemAttachmentCard(ItemAttachmentCard.Type.NO_CONTENT))
        // The diff is taken from the list now shown to the new one and dispatched before the
        // adapter's list is replaced, so only the changed rows animate.
        val diffCallback = AttachmentDiffCallback(adapter.itemsAttachment, filter)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        diffResult.dispatchUpdatesTo(adapter)
        adapter.itemsAttachment = filter
    }

}
