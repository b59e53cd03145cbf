/*
 * Tells DiffUtil how two lists of all-day event items differ: two items are the same item when
 * their ids match, and unchanged when their events are equal.
 */
package app.calendar.dayview

import androidx.recyclerview.widget.DiffUtil
import app.calendar3.AllDayEventItem

internal class DayDiffCallback(

    private val oldItems: List<AllDayEventItem>,

    private val newItems: List<AllDayEventItem>

) : DiffUtil.Callback() {

    /**
     * Items are compared by their events, so a changed item keeping its id is reported.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {

        // getOrNull turns an out-of-range position into null, so two out-of-range positions
        // compare as equal instead of throwing.
        return oldItems.getOrNull(oldItemPosition)?.event == newItems.getOrNull(newItemPosition)?.event
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {

        val newItem = newItems.getOrNull(newItemPosition)

        val oldItem = oldItems.getOrNull(oldItemPosition)

        // When the ids match, DiffUtil goes on to call areContentsTheSame for that pair.
        return oldItem?.id == newItem?.id
    }

    override fun getNewListSize(): Int {

        return newItems.size
    }

    override fun getOldListSize(): Int {

        return oldItems.size
    }
}
