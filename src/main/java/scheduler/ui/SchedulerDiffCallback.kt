/*
 * Tells DiffUtil how an old and a new scheduler list line up. Event rows match only when the
 * event, its start and end, the shown date and both display flags are all equal; every other kind
 * matches on date alone. Because areContentsTheSame just reuses that check, a changed row is
 * reported as removed and inserted, never as changed in place.
 */
package scheduler.ui

import androidx.recyclerview.widget.DiffUtil
import app.calendar.model.SchedulerItem

class SchedulerDiffCallback(
    private val oldItems: List<SchedulerItem>,
    private val newItems: List<SchedulerItem>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    override fun areContentsTheSame(
        oldItemPosition: Int,
        newItemPosition: Int
    ): Boolean = areItemsTheSame(oldItemPosition, newItemPosition)

    override fun areItemsTheSame(
        oldItemPosition: Int,
        newItemPosition: Int
    ): Boolean {
        // getOrNull turns an out-of-range position into null; two nulls count as the same type and
        // fall to the date check, where null equals null.
        val oldItem = oldItems.getOrNull(oldItemPosition)
        val newItem = newItems.getOrNull(newItemPosition)

        val sameType =
            oldItem?.itemType == newItem?.itemType

        return sameType && when (oldItem?.itemType) {
            SchedulerItem.ItemType.SCHEDULER_EVENT -> {

                val sameDateStart =
                    oldItem?.event?.dateStart ==
                            newItem?.event?.dateStart

                val sameDateEnd =
                    oldItem?.event?.dateEnd ==
                            newItem?.event?.dateEnd

                val sameScheduledDate =
                    oldItem?.date?.time ==
                            newItem?.date?.time

                val sameHeaderVisible =
                    oldItem?.headerVisible ==
                            newItem?.headerVisible

                val sameDivider =
                    oldItem?.showDivider ==
                            newItem?.showDivider

                // An event with a null uid never matches, not even itself, so its row is always
                // replaced.
                oldItem?.event == newItem?.event && (newItem?.event?.uid != null) && sameDateStart && sameDateEnd && sameScheduledDate && sameHeaderVisible && sameDivider
            }

            else -> {
                // Loading and error rows usually have no date, so any two rows of the same such
                // kind count as the same item.
                oldItem?.date == newItem?.date
            }
        }
    }
}
