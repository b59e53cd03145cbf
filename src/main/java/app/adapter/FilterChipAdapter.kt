/*
 * Shows one chip for each search filter in a RecyclerView and reports chip taps to a listener that
 * is held only weakly. The adapter keeps the list it is given and never changes it, and each bind
 * reads the item at that position. The item's type picks the chip label, and its isActive flag
 * picks the chip colours. A tap reports only the filter type, so the listener has to change
 * isActive itself and refresh the adapter.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.mail.support.SwipeTouchCallback
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.model.recyclerview.ItemSearchFilter
import com.google.android.material.chip.Chip
import java.lang.ref.WeakReference

class FilterChipAdapter(
    private val itemsSearchFilter: List<ItemSearchFilter>,
    listener: OnFilterSelectedListener
) : RecyclerView.Adapter<FilterChipAdapter.FilterViewHolder>() {

    interface OnFilterSelectedListener {
        fun onFilterSelected(type: ItemSearchFilter.Type)
    }

    private val listenerRef = WeakReference(listener)

    class FilterViewHolder(view: View) : SwipeTouchCallback.ForegroundHolder(view) {
        // The as? cast yields null when the view is missing or is not a Chip; every use below is
        // then skipped through ?. and the row stays blank.
        val chipView: Chip? = view.findViewById<View>(R.id.chip) as? Chip
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.search_filter_item, parent, false)
        return FilterViewHolder(view)
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val filter = itemsSearchFilter[position]

        // Each type maps to one string resource; for example, LAST_YEAR shows
        // search_filter_item_last_year.
        when (filter.type) {
            ItemSearchFilter.Type.ALL -> holder.chipView?.setText(R.string.search_filter_item_all)
            ItemSearchFilter.Type.FROM -> holder.chipView?.setText(R.string.search_filter_item_from)
            ItemSearchFilter.Type.SUBJECT -> holder.chipView?.setText(R.string.search_filter_item_subject)
            ItemSearchFilter.Type.ATTACHMENT -> holder.chipView?.setText(R.string.search_filter_item_attachment)
            ItemSearchFilter.Type.LAST_MONTH -> holder.chipView?.setText(R.string.search_filter_item_last_month)
            ItemSearchFilter.Type.LAST_THREE_MONTHS -> holder.chipView?.setText(R.string.search_filter_item_last_three_months)
            ItemSearchFilter.Type.LAST_YEAR -> holder.chipView?.setText(R.string.search_filter_item_last_year)
        }

        // Both the background and the stroke are set in each branch, so a recycled chip never
        // keeps the colours of its previous state.
        if (filter.isActive) {
            holder.chipView?.setChipBackgroundColorResource(R.color.light_red)
            holder.chipView?.setChipStrokeColorResource(R.color.light_red1)
        } else {
            holder.chipView?.setChipBackgroundColorResource(R.color.chip_background_color)
            holder.chipView?.setChipStrokeColorResource(R.color.light_stroke_color)
        }

        // The click reports the filter's type rather than its position, and it does nothing once
        // the weakly held listener is gone.
        holder.chipView?.setOnClickListener { view ->
            val listener = listenerRef.get()
            if (listener != null) {
                listener.onFilterSelected(filter.type)
            }
        }
    }

    override fun getItemCount(): Int = itemsSearchFilter.size
}
