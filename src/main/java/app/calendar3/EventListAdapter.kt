package app.calendar3

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.weekview.binding.DayPanelBinding
import br.com.obnelia.appmail.R
import app.calendar5.AllDayViewModel
import java.lang.ref.WeakReference

/**
 * Shows all-day events. When there are more than two items, position 1 renders as a header row
 * (view type 99) instead of the item at that index.
 */
class EventListAdapter(
        val items: List<AllDayEventItem>,
        calendarViewModel: AllDayViewModel,
        listener: HeaderClickListener
) : RecyclerView.Adapter<EventListAdapter.ItemViewHolder>() {

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view)

    interface HeaderClickListener {
        fun onHeaderClick()
    }

    private val viewModel = calendarViewModel
    private var headerEnabled = true

    /**
     * Weak so the adapter does not keep the listener alive; once it is collected, header clicks do
     * nothing.
     */
    private val listenerRef = WeakReference<HeaderClickListener>(listener)

    fun setHeaderHidden(hidden: Boolean) {
        headerEnabled = !hidden
        // Position 1 is a header only when there are more than two items, so only then does it
        // need rebinding.
        if (shouldShowHeader()) {
            notifyItemChanged(1)
        }
    }

    // View type 99 is the header row shown at position 1
    override fun getItemViewType(position: Int): Int {
        // The header check runs first so that items[1].event never reaches the presenter for the
        // header slot.
        return if (headerEnabled && shouldShowHeader() && position == 1) {
            99
        } else {
            viewModel.presenter.getViewType(items[position].event)
        }
    }

    class BottomSpacingDecoration(context: Context) : RecyclerView.ItemDecoration() {
        /**
         * Read once at construction and added below every child, including the last.
         */
        private val spacing = context.resources.getDimension(R.dimen.item_spacing).toInt()
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.bottom = spacing
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return if (viewType == 99) {
            val binding = DayPanelBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            ItemViewHolder(binding.root)
        } else {
            ItemViewHolder(viewModel.presenter.createView(viewType, parent.context, parent, false))
        }
    }

    fun shouldShowHeader() : Boolean {
        // For example, three items show the header and two do not.
        return items.size > 2
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val v = holder.itemView
        // Always replaces the parent's params with LinearLayout params, keeping only width and
        // height from the old ones.
        val lp = LinearLayout.LayoutParams(v.layoutParams.width, v.layoutParams.height)
        lp.height = v.context.resources.getDimension(R.dimen.item_height).toInt()
        lp.bottomMargin = v.context.resources.getDimension(R.dimen.item_spacing).toInt()
        v.layoutParams = lp
        if (getItemViewType(position) == 99) {
            val binding = DayPanelBinding.bind(v)
            val view = binding.root
            // For example, five items give a count of 4.
            val panelSubtitle = view.context.getString(R.string.more_items_count, items.size - 1)
            binding.titleView.text = panelSubtitle
            binding.root.setOnClickListener {
                listenerRef.get()?.onHeaderClick()
            }
            val lp2 = v.layoutParams
            // Header rows wrap their content instead of using the fixed itemHeight set above.
            lp2.height = ViewGroup.LayoutParams.WRAP_CONTENT
            v.layoutParams = lp2
        } else {
            viewModel.presenter.bindView(items[position].event, v)
            // Restore the fixed row height after the presenter has bound the view
            val lp2 = v.layoutParams
            lp2.height = v.context.resources.getDimension(R.dimen.event_item_height).toInt()
            v.layoutParams = lp2
        }
    }

    /**
     * The header replaces the row at position 1 rather than adding one, so the count stays
     * items.size.
     */
    override fun getItemCount(): Int {
        return items.size
    }

    companion object

}
