package app.mail.support

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import br.com.obnelia.appmail.R

/**
 * Draws a one-pixel line under items, with the option of leaving the last item without one.
 */
class ListDividerDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private var skipLast: Boolean = false
    private val paint: Paint = Paint()
    private val originalAlpha: Int

    init {
        paint.color = ContextCompat.getColor(context, R.color.dividerColour)
        paint.strokeWidth = 1f
        originalAlpha = paint.alpha
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val index = (view.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition
        // With skipLast the last item reserves no space; every other item reserves strokeWidth (1
        // px) at its bottom.
        if (skipLast && index == state.itemCount - 1)
            outRect.setEmpty()
        else outRect.set(0, 0, 0, paint.strokeWidth.toInt())
    }

    fun setSkipLast(skipLast: Boolean) {
        this.skipLast = skipLast
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Centres the stroke in the reserved gap: half of 1f puts the line at bottom + 0.5.
        val yPosFactor = paint.strokeWidth / 2f
        val stateItemCount = if (skipLast) state.itemCount else state.itemCount - 1
        for (i in 0 until stateItemCount) {
            val view = parent.getChildAt(i)
            view?.let {
                // Fade the line together with the child view
                paint.alpha = (originalAlpha * it.alpha).toInt()
                val yPos = it.bottom + yPosFactor + it.translationY
                canvas.drawLine(
                    it.left + it.translationX, yPos,
                    it.right + it.translationX, yPos, paint
                )
            }
        }
    }
}
