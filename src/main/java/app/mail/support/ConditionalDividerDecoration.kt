package app.mail.support

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

/**
 * canDraw gets the item's view type, or null when the index is negative, and decides whether that
 * item gets a divider.
 */
class ConditionalDividerDecoration(
    context: Context,
    @DrawableRes private val drawableRes: Int,
    private val canDraw: (Int?) -> Boolean
) : DividerItemDecoration(context, DividerItemDecoration.VERTICAL) {

    private var skipLast = false
    private val bounds = Rect()

    init {
        // If the drawable cannot be loaded, the base class drawable is kept.
        ContextCompat.getDrawable(context, drawableRes)?.also {
            drawable = it
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val index = (view.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition
        // A negative index has no adapter position, so no view type is looked up.
        val adapterType = if (index >= 0) parent.adapter?.getItemViewType(index) else null
        if (skipLast && index == state.itemCount - 1) {
            outRect.setEmpty()
        } else if (canDraw(adapterType)) {
            super.getItemOffsets(outRect, view, parent, state)
        } else {
            outRect.setEmpty()
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        drawable?.also { dr ->
            val sLast = if (skipLast) 0 else 1
            val left: Int
            val right: Int
            // With clipToPadding, dividers span only the padded area and drawing is clipped to it.
            if (parent.clipToPadding) {
                left = parent.paddingLeft
                right = parent.width - parent.paddingRight
                canvas.clipRect(left, parent.paddingTop, right, parent.height - parent.paddingBottom)
            } else {
                left = 0
                right = parent.width
            }

            (0 until (parent.childCount - sLast)).forEach { i ->
                val child = parent.getChildAt(i)
                child?.also { ch ->
                    val itemIndex = parent.getChildAdapterPosition(ch)
                    // Skips indexes at or past the adapter's item count; with no adapter the count
                    // is 0, so nothing is drawn.
                    if (itemIndex < (parent.adapter?.itemCount ?: 0)) {
                        if (itemIndex >= 0 && parent.adapter?.getItemViewType(itemIndex)?.let(canDraw) == true) {
                            parent.getDecoratedBoundsWithMargins(ch, bounds)
                            // Follows the child's vertical translation so the divider moves with
                            // animated items; the drawable's height is measured up from there.
                            val bottom = bounds.bottom + ch.translationY.roundToInt()
                            val top = bottom - dr.intrinsicHeight
                            dr.setBounds(left, top, right, bottom)
                            dr.draw(canvas)
                        }
                    }
                }
            }
        }
    }
}
