/*
 * Adapts a folder's ItemBox list to a RecyclerView, with one extra footer row after the items.
 * getItemViewType gives each position a type value: items supply their own, and the footer's type
 * follows the adapter state. onCreateViewHolder turns that value into a matching binding and
 * holder. onBindViewHolder passes the item, the folder, the position and the adapter itself to the
 * holder. The adapter also keeps scroll and pending positions for callers and holds the listener
 * only weakly.
 */
package app.mail.folders

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.mail.listeners.ItemClickListener
import app.ui.binding.ButtonTextBinding
import app.ui.binding.CardActionBinding
import app.ui.binding.ChannelsListBinding
import app.ui.binding.DialogActionsBinding
import app.ui.binding.HeaderBinding
import app.ui.binding.ImageTwoTextBinding
import app.ui.binding.LinearRowBinding
import app.ui.binding.MailViewBinding
import app.ui.binding.ProgressBinding
import app.ui.binding.TextRowBinding2
import app.ui.holder.ActionButtonHolder
import app.ui.holder.AlertViewHolder
import app.ui.holder.BlankItemHolder
import app.ui.holder.FolderItemHolder
import app.ui.holder.FooterViewHolder
import app.ui.holder.ItemBoxViewHolder
import app.ui.holder.MailViewHolder
import app.ui.holder.NewsViewHolder
import app.ui.holder.NewsletterViewHolder
import app.ui.holder.SectionViewHolder
import app.ui.holder.TrashSpamFooterHolder
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.recyclerview.ItemBox
import java.lang.ref.WeakReference

class FolderAdapter(override val folder: Folder, listener: FolderActionListener?) :
  ItemBoxAdapter(), NavItemAdapter {
  /**
   * The footer's position always equals items.size, so it moves with every change to this list.
   */
  var items: MutableList<ItemBox> = mutableListOf()
  override var complete: Boolean = false
  override var loading: Boolean = false
  private var scrollPosition = 0
  private var pendingPosition: Int? = null
  override var paging: ItemClickListener? = null
  /**
   * Only a weak reference is held, so get() returns null once the listener has been collected.
   */
  override val listenerRef: WeakReference<FolderActionListener> = WeakReference(listener)
  /**
   * JvmName keeps this getter's JVM name from clashing with the getViewRef() function below, which
   * returns the same reference.
   */
  @get:JvmName("viewRefValue") private val viewRef get() = listenerRef
  /**
   * Starting in LOAD makes the footer show the progress row before anything has loaded.
   */
  override var state = AdapterState.LOAD

  override fun getItemViewType(position: Int): Int {
    // Example: with 3 items, position 3 is the footer; in state FAIL it gets the FAIL type and so
    // an ActionButtonHolder. Any state other than LOAD or FAIL shows the message row.
    return if (isFooter(position)) {
      when (state) {
        AdapterState.LOAD -> ItemBox.Type.LOAD.value
        AdapterState.FAIL -> ItemBox.Type.FAIL.value
        else -> ItemBox.Type.MSG.value
      }
    } else {
      items[position].type.value
    }
  }

  /**
   * Ids are positions, so they name row slots, not particular items.
   */
  override fun getItemId(position: Int) = position.toLong()

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemBoxViewHolder {
    val layoutInflater = LayoutInflater.from(parent.context)

    return when (viewType) {
      ItemBox.Type.FOLDER.value -> {
        val binding = ImageTwoTextBinding.inflate(layoutInflater, parent, false)
        FolderItemHolder(binding)
      }
      // Local and remote mails share the same layout and holder.
      ItemBox.Type.MAIL.value,
      ItemBox.Type.LOCAL_MAIL.value -> {
        val binding = MailViewBinding.inflate(layoutInflater, parent, false)
        MailViewHolder(binding)
      }
      ItemBox.Type.SECTION.value -> {
        val binding = HeaderBinding.inflate(layoutInflater, parent, false)
        SectionViewHolder(binding)
      }
      ItemBox.Type.DELETE_ALL.value -> {
        val binding = TextRowBinding2.inflate(layoutInflater, parent, false)
        TrashSpamFooterHolder(binding)
      }
      ItemBox.Type.NEWS.value -> {
        val binding = DialogActionsBinding.inflate(layoutInflater, parent, false)
        NewsViewHolder(binding)
      }
      ItemBox.Type.FAIL.value -> {
        val binding = ButtonTextBinding.inflate(layoutInflater, parent, false)
        ActionButtonHolder(binding)
      }
      ItemBox.Type.MSG.value -> {
        val binding = LinearRowBinding.inflate(layoutInflater, parent, false)
        FooterViewHolder(binding)
      }
      ItemBox.Type.LOAD.value -> {
        val binding = ProgressBinding.inflate(layoutInflater, parent, false)
        BlankItemHolder(binding)
      }
      ItemBox.Type.NEWSLETTER_STORIES.value -> {
        val binding = ChannelsListBinding.inflate(layoutInflater, parent, false)
        NewsletterViewHolder(binding)
      }
      ItemBox.Type.ALERT.value -> {
        val binding = CardActionBinding.inflate(layoutInflater, parent, false)
        AlertViewHolder(binding)
      }
      else -> {
        val binding = LinearRowBinding.inflate(layoutInflater, parent, false)
        FallbackViewHolder(binding.root)
      }
    }
  }

  override fun onBindViewHolder(holder: ItemBoxViewHolder, position: Int) {
    // For the footer position getOrNull returns null, so footer holders are bound without an item.
    holder.bind(items.getOrNull(position), folder, position, this)
  }

  override fun clearSelection() {
    // Only rows that were selected are cleared and redrawn.
    items.forEachIndexed { index, item ->
      if (item.isSelected) {
        item.isSelected = false
        notifyItemChanged(index)
      }
    }
  }

  /**
   * Clears only loading and the scroll position; items, state, complete and pendingPosition stay
   * as they are.
   */
  override fun reset() {
    loading = false
    scrollPosition = 0
  }

  override fun countMails(): Int {
    // Counts only MAIL entries; LOCAL_MAIL items are not included.
    return items.count { it.type == ItemBox.Type.MAIL }
  }

  override fun getScrollPosition() = scrollPosition

  override fun setScrollPosition(position: Int) {
    this.scrollPosition = position
  }

  override fun getPendingPosition(): Int? {
    return pendingPosition
  }

  /**
   * Null means no pending position is set.
   */
  override fun setPendingPosition(position: Int?) {
    this.pendingPosition = position
  }

  /**
   * Takes a LinearLayout because the fallback row inflates LinearRowBinding.
   */
  internal class FallbackViewHolder(itemView: LinearLayout) : ItemBoxViewHolder(itemView)

  // The extra last row is the footer (loading, failure or message).
  override fun getItemCount() = items.size + 1

  override fun isFooter(position: Int) = position == items.size

  override fun getViewRef() = viewRef
}
