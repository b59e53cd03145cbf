package app.calendar.dayview

import androidx.recyclerview.widget.f_2
import app.calendar3.AllDayEventItem

internal class DayDiffCallback(

    private val oldItems: List<AllDayEventItem>,

    private val newItems: List<AllDayEventItem>

) : f_2.b_2() {

    /**
     * Equal ids count as equal contents, so a changed item keeping its id is not reported.
     */
    override fun a(oldItemPosition: Int, newItemPosition: Int): Boolean {

        return b(oldItemPosition, newItemPosition)
    }

    override fun b(oldItemPosition: Int, newItemPosition: Int): Boolean {

        val newItem = newItems.getOrNull(newItemPosition)

        // A position outside its list gives null, and two nulls compare equal.
        val oldItem = oldItems.getOrNull(oldItemPosition)

        return oldItem?.id == newItem?.id
    }

    override fun d(): Int {

        return newItems.size
    }

    override fun e(): Int {

        return oldItems.size
    }
}
