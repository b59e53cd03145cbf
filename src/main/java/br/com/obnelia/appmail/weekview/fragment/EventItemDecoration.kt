/*
 * Adds a fixed gap below every event row in a month cell's list by setting each row's bottom
 * offset.
 */
package br.com.obnelia.appmail.weekview.fragment

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import br.com.obnelia.appmail.R

/**
 * The gap below each event of a month cell.
 */
internal class EventItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The dimension is read on every offset pass and truncated to whole pixels, so a value of
        // 4.5px gives a gap of 4.
        outRect.bottom = view.resources.getDimension(R.dimen.event_margin).toInt()
    }
}
