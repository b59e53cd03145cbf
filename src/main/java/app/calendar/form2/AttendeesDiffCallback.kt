/*
 * Compares old and new attendee rows for DiffUtil by row type and by the fields each type shows.
 */
package app.calendar.form2

import androidx.recyclerview.widget.DiffUtil
import app.calendar.AttendeeRow
import app.calendar.AttendeeRow.AttendeeType

class AttendeesDiffCallback(
    private val oldItems: List<AttendeeRow>,
    private val newItems: List<AttendeeRow>
) : DiffUtil.Callback() {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Identity is the same as equal contents, so a row whose content changed is reported as
        // removed and inserted, not updated.
        return areContentsTheSame(oldItemPosition, newItemPosition)
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val newItem = newItems.getOrNull(newItemPosition)
        val oldItem = oldItems.getOrNull(oldItemPosition)
        // Out-of-range positions or differing types never match.
        return if (newItem == null || oldItem == null || newItem.type != oldItem.type) {
            false
        } else when (newItem.type) {
            AttendeeType.ATTENDEE -> {
                newItem.selected == oldItem.selected
                        && newItem.attendee?.email == oldItem.attendee?.email
                        && newItem.attendee?.name == oldItem.attendee?.name
            }
            AttendeeType.SEE_MORE -> {
                newItem.index == oldItem.index
            }
            AttendeeType.SECTION_GUESTS -> {
                newItem.visible == oldItem.visible
            }
        }
    }

    override fun getOldListSize(): Int {
        return oldItems.size
    }

    override fun getNewListSize(): Int {
        return newItems.size
    }
}
