/*
 * Recycler adapter for a list of filters mixed with status rows for loading, error, end and empty.
 * Callers replace the whole list through setItems, which diffs the old list against the new one
 * with DiffUtil and dispatches the changes. Each row's ItemType value is its view type: it picks
 * the holder and layout in onCreateViewHolder, and the holder's bind receives the item plus the
 * listener. Only filter rows and the error row react to taps: a filter row reports its FilterData,
 * and the error row asks to retry. The listener is read at bind time, so it should be set before
 * rows are bound.
 */
package app.filter.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import br.com.obnelia.lib.filters.data.FilterData
import app.binding.ButtonRowBinding
import app.binding.EmptyLayoutBinding
import app.binding.ItemCardBinding
import app.binding.LabelBinding
import app.binding.TextItemBinding

class FilterAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface FilterClickListener {
        fun onFilterSelected(filter: FilterData)
        fun onRetry ()
    }

    /**
     * Each type value doubles as a RecyclerView view type, so the values must stay distinct.
     */
    sealed class ListItem(val type: ItemType) {
        enum class ItemType(val value: Int) {
            FILTER(0),
            LOADING(1),
            ERROR(2),
            END(3),
            EMPTY(4)
        }

        data class FilterItem(val filter: FilterData) : ListItem(ItemType.FILTER)
        data object Loading : ListItem(ItemType.LOADING)
        data object Error : ListItem(ItemType.ERROR)
        data object End : ListItem(ItemType.END)
        data object Empty: ListItem(ItemType.EMPTY)
    }

    private var listener: FilterClickListener? = null
    /**
     * Changed only through setItems, so every update goes through the diff.
     */
    private var items: List<ListItem> = emptyList()

    fun setListener(listener: FilterClickListener){
        this.listener = listener
    }

    fun setItems(newItems: List<ListItem>) {
        // The callback captures the old list before the field is replaced; calculateDiff runs on
        // the calling thread.
        val diff = FilterDiffCallback(items, newItems)
        this.items = newItems
        DiffUtil.calculateDiff(diff).dispatchUpdatesTo(this)
    }

    fun getItems() :List<ListItem> {
        return this.items
    }

    override fun getItemCount(): Int {
        return this.getItems().size
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)

        // LOADING and any unknown type both fall through to the loading holder.
        return when (viewType) {
            ListItem.ItemType.FILTER.value -> {
                val filterBinding = ItemCardBinding.inflate(inflater, parent, false)
                FilterViewHolder(filterBinding)
            }
            ListItem.ItemType.ERROR.value -> {
                val errorItemBinding = ButtonRowBinding.inflate(inflater, parent, false)
                ErrorViewHolder(errorItemBinding)
            }
            ListItem.ItemType.END.value -> {
                val labelBinding = LabelBinding.inflate(inflater, parent, false)
                EndViewHolder(labelBinding)
            }
            ListItem.ItemType.EMPTY.value -> {
                val empyViewBinding = TextItemBinding.inflate(inflater, parent, false)
                EmptyViewHolder(empyViewBinding)
            }
            else -> {
                val emptyBinding = EmptyLayoutBinding.inflate(inflater, parent, false)
                LoadingViewHolder(emptyBinding)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        this.bindItem(holder as BaseViewHolder, position)
    }

    fun bindItem(holder: BaseViewHolder, position: Int){
        val item = getItems()[position]
        // With no listener set, bound rows ignore taps.
        holder.bind(item, listener)
    }

    override fun getItemViewType(position: Int): Int {
        return getItems()[position].type.value
    }

    abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The default does nothing, so loading, end and empty rows show only their static layouts.
         */
        open fun bind(item: ListItem, listener: FilterClickListener?) {
        }
    }

    class FilterViewHolder(private val binding: ItemCardBinding) : BaseViewHolder(binding.root) {

        override fun bind(item: ListItem, listener: FilterClickListener?) {
            // A non-filter item bound here leaves the holder untouched.
            val item = item as? ListItem.FilterItem?: return

            // The filter name goes into detailText and textMatch into titleText.
            binding.detailText.text = item?.filter?.name
            binding.titleText.text = item?.filter?.textMatch

            // The click listener is replaced on every bind, so a recycled holder reports its
            // current filter.
            binding.root.setOnClickListener { view -> onFilterClicked(listener, item, view) }
        }

        private fun onFilterClicked(listener: FilterClickListener?, item: ListItem.FilterItem, view: View) {
            listener?.onFilterSelected(item.filter)
        }
    }

    class LoadingViewHolder(binding: EmptyLayoutBinding) : BaseViewHolder(binding.root)
    class EndViewHolder(binding: LabelBinding) : BaseViewHolder(binding.root)
    class EmptyViewHolder(binding: TextItemBinding) : BaseViewHolder(binding.root)
    class ErrorViewHolder(private val binding: ButtonRowBinding) : BaseViewHolder(binding.root) {

        override fun bind(item: ListItem, listener: FilterClickListener?) {
            binding.confirmButton.setOnClickListener{ view -> this.onRetryClicked(listener, view) }
        }

        private fun onRetryClicked(listener: FilterClickListener?, view: View) {
            listener?.onRetry()
        }
    }

    private class FilterDiffCallback(
        private val oldItems: List<ListItem>,
        private val newItems: List<ListItem>
    ) : DiffUtil.Callback() {

          /**
           * Data class and data object equality: filter rows compare their FilterData, and status
           * rows equal only themselves.
           */
          override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition] == newItems[newItemPosition]
        }

          /**
           * Filter rows with the same filterId count as the same row even if other fields differ,
           * and the contents check then marks them changed. Status rows match by type; for
           * example, Loading at the end of both lists is one row, moved if its position shifted.
           */
          override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldItems[oldItemPosition]
            val newItem = newItems[newItemPosition]

            return when {
                oldItem is ListItem.FilterItem && newItem is ListItem.FilterItem ->
                    oldItem.filter.filterId == newItem.filter.filterId
                else -> oldItem.type == newItem.type
            }
        }

        override fun getOldListSize(): Int = oldItems.size

        override fun getNewListSize(): Int = newItems.size
    }

}
