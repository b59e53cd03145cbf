/*
 * Lays items out as a vertical, non-reversed list but reports no scrolling on either axis, so
 * RecyclerView cannot scroll it.
 */
package app.calendar.dayview

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

internal class NonScrollingLayoutManager(context: Context) : LinearLayoutManager(context , VERTICAL, false) {

    override fun canScrollVertically(): Boolean {
        return false
    }

    override fun canScrollHorizontally(): Boolean {
        return false
    }
}
