package app.calendar.util

import android.view.View
import com.google.android.material.chip.ChipGroup

/**
 * Inverted search of 'childAt(index)'.
 *
 * <p>Function return first 'View' with following conditions:</p>
 * <ul>
 *     <li>View is not null.</li>
 *     <li>[comparator(View)] is true.</li>
 * </ul>
 * <p></p>
 * @param comparator Function that compare view for same condition.
 *
 * @return First 'View' with following conditions, or null.
 */
internal fun ChipGroup.findLastChip(comparator: (View) -> Boolean): View? {
    // Scanning from the end means the most recently added matching child wins. An empty group
    // returns null.
    for (index in childCount - 1 downTo 0) {
        val last = getChildAt(index)
        if (comparator(last)) {
            return last
        }
    }
    return null
}
