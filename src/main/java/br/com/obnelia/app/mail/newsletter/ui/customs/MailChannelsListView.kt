/*
 * Shows mail channels in a horizontal strip whose adapter items are rebuilt for the loading, empty
 * or listing state, and each rebuild is diffed against the previous items. Channels are kept in
 * unseen-first order. Selecting one opens a stories sheet, and the result it reports recomputes
 * the stories' unseen flags and shows the listing again.
 */
package br.com.obnelia.app.mail.newsletter.ui.customs

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.stories.StoriesSheetBase
import app.stories.StoriesSheetFragment
import app.stories.TapFragment
import app.stories.WebFragment
import java.lang.ref.WeakReference
import mail.channels.data.ChannelsResult
import mail.channels.data.MailChannelRepository
import mail.channels.databinding.ChannelListBinding
import mail.channels.model.ChannelItem2
import mail.channels.model.ChannelType
import mail.channels.ui.ChannelsAdapter

class MailChannelsListView(context: Context, attributeSet: AttributeSet) :
    ConstraintLayout(context, attributeSet), ChannelsAdapter.Listener2 {

    private val binding = ChannelListBinding.inflate(LayoutInflater.from(context), this, true)
    private val adapter = ChannelsAdapter(mutableListOf(), this)
    private var state = ViewState.EMPTY
    private var onNewChannelClicked: () -> Unit = ::noOp
    private var channels = emptyList<MailChannel>()
    var uolFlashEnabled = true

    /**
     * The same map is passed to every repository that buildListing creates.
     */
    val recipientMap = mutableMapOf(ChannelType.MAIL to TapFragment(), ChannelType.NEWS to TapFragment())

    /**
     * True while a sheet or web page opened from this view is showing; onResultLoaded or the web
     * page's dismiss listener clears it.
     */
    private var opening = false
    lateinit var dialog: StoriesSheetBase
    private var dialogOpener: ((DialogFragment) -> Unit)? = null
    private var stateHandler: ListCallback<MailChannel>? = null

    init {
        binding.recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding.recyclerView.adapter = adapter
        // Starts with a single loading item until a caller shows a listing or the empty state.
        showLoading()
    }

    private fun addFlashItemIfEnabled(list: MutableList<ChannelItem2>) {
        if (uolFlashEnabled)
            list.add(ChannelItem2(ChannelItem2.ItemType.UOL_FLASH))
    }

    fun showEmpty() {
        state = ViewState.EMPTY
        runWithSnapshot { showEmptyItems(this) }
    }

    fun showListing(channels: List<MailChannel>) {
        state = ViewState.LISTING
        // sortedWith is stable, so channels keep their given order within the unseen group and
        // within the all-seen group.
        this.channels = channels.sortedWith(UnseenFirstComparator())
        runWithSnapshot { showChannels(this) }
    }

    fun showLoading() {
        state = ViewState.LOADING
        runWithSnapshot { showLoadingItems(this) }
    }

    fun setDialogOpener(opener: (DialogFragment) -> Unit) {
        dialogOpener = opener
    }

    fun setOnNewChannelClicked(action: () -> Unit) {
        onNewChannelClicked = action
    }

    fun setStateHandler(stateHandler: ListCallback<MailChannel>) {
        this.stateHandler = stateHandler
    }

    private fun applyResult(result: ChannelsResult) {
        // Channels without a matching result are copied unchanged. For example, with startIndex 1
        // and endIndex 3, five unseen stories at indices 0 to 4 become seen, unseen, unseen, seen,
        // unseen, and stories that were already seen stay seen.
        val list = channels.map { mail ->
            val status = result.findChannel(mail.id)
            if (status == null)
                mail.copy()
            else {
                val updated = mail.stories.mapIndexed { i, story ->
                    if (!story.unseen)
                        story.copy()
                    else
                        story.copy(unseen = status.startIndex() <= i && i != status.endIndex())
                }
                mail.copy(stories = updated.toMutableList())
            }
        }
        // The handler receives the list in its current order, and then showListing sorts it again.
        stateHandler?.onItemsReceived(list)
        showListing(list)
    }

    // With a selected channel, channels that have no unseen stories are only kept when the selected one has none either.
    private fun buildListing(from: MailChannel?): NewsletterCallback {
        // Without a selected channel, every channel is kept.
        val mailChannels = if (from != null)
            channels.filter { it.hasUnseen() == from.hasUnseen() || it.hasUnseen() }
        else
            channels
        return MailChannelRepository(recipientMap, mailChannels)
    }

    data class MailChannel(val id: String, val image: String, val title: String,
                           val stories: MutableList<MailStories>, val channelType: ChannelType) {
        fun hasUnseen() = stories.indexOfFirst { it.unseen } >= 0
    }

    override fun onAddClicked() = onNewChannelClicked()

    override fun onChannelSelected(position: Int, which: MailChannel?) {
        // The channel is found by id in the sorted list, so the adapter position argument plays no
        // part in the index.
        val index = channels.indexOfFirst { which?.id == it.id }
        // Nothing opens while another sheet is open, for an unknown channel, or before
        // setDialogOpener has been called.
        if (!opening && which != null && index >= 0 && dialogOpener != null) {
            opening = true
            // The result callback reaches this view through a weak reference, so applyResult is
            // skipped once the view is gone, but the opening flag is still cleared.
            val weakThis = WeakReference(this)
            // The sheet gets the full listing, while setContent gets the index and a listing
            // filtered for the selected channel.
            dialog = StoriesSheetFragment(buildListing(null)) { onResultLoaded(weakThis, this, it) }
            dialog.setContent(index, buildListing(which))
            dialogOpener!!.invoke(dialog)
        }
    }

    override fun onHeaderClicked() {
        if (opening)
            return
        opening = true
        val webFragment = WebFragment()
        // After the web page is shown, only this dismiss listener makes opening possible again.
        webFragment.setDismissListener { opening = false }
        dialogOpener!!.invoke(webFragment)
    }

    private fun onResultLoaded(weakThis: WeakReference<MailChannelsListView>, w: MailChannelsListView, it: ChannelsResult) {
        weakThis.get()?.applyResult(it)
        w.opening = false
    }

    private fun noOp() = Unit

    // Runs block on the adapter items and dispatches the difference to the adapter.
    private inline fun runWithSnapshot(block: () -> Unit) {
        // The items are copied first because the block clears and refills the same adapter list in
        // place.
        val prev = adapter.items.toList()
        block()
        DiffUtil.calculateDiff(ChannelsDiffCallback(prev, adapter.items)).dispatchUpdatesTo(adapter)
    }

    private fun showChannels(view: MailChannelsListView) {
        view.adapter.items.clear()
        // Listing order is the add item, then the optional flash item, then one item per channel.
        view.adapter.items.add(ChannelItem2(ChannelItem2.ItemType.ADD))
        view.addFlashItemIfEnabled(view.adapter.items)
        view.adapter.items.addAll(view.channels.map { ChannelItem2(ChannelItem2.ItemType.CHANNEL, it) })
    }

    private fun showEmptyItems(view: MailChannelsListView) {
        view.adapter.items.clear()
        view.adapter.items.add(ChannelItem2(ChannelItem2.ItemType.ADD))
        view.addFlashItemIfEnabled(view.adapter.items)
    }

    private fun showLoadingItems(view: MailChannelsListView) {
        view.adapter.items.clear()
        view.adapter.items.add(ChannelItem2(ChannelItem2.ItemType.LOADING))
    }

    enum class ViewState { LOADING, EMPTY, LISTING }

    data class MailStories(val uid: Long, val folder: String, val unseen: Boolean, val account: String, val date: Long)

    // Channels with unseen stories come first.
    class UnseenFirstComparator : Comparator<MailChannel> {
        override fun compare(first: MailChannel, second: MailChannel): Int {
            val firstAllSeen = first.stories.indexOfFirst { it.unseen } < 0
            val secondAllSeen = second.stories.indexOfFirst { it.unseen } < 0
            // false sorts before true, so a channel with any unseen story comes first.
            return firstAllSeen.compareTo(secondAllSeen)
        }
    }
}
