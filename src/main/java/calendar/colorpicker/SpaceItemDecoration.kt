/*
 * Gives every grid item 15dp of space on all four sides, converted to pixels for the item's screen
 * density.
 */
package calendar.colorpicker

import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class SpaceItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        // applyDimension multiplies by the display density and toInt truncates: 15dp at density
        // 2.625 gives 39.375, which becomes 39px.
        val topAndBottomSpacing = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    15.0f,
    view.context.resources.displayMetrics
)
            .toInt()

        val startAndEndSpacing = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    15.0f,
    view.context.resources.displayMetrics
)
            .toInt()

        outRect.set(startAndEndSpacing, topAndBottomSpacing, startAndEndSpacing, topAndBottomSpacing)

    }

}
