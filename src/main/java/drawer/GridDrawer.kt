package drawer

import android.graphics.Canvas
import android.graphics.Paint

/**
 * Draws the hour lines, the hour labels and the day columns of the calendar grids. height is the
 * height of the whole day, as the event layouts use it.
 */
class GridDrawer(
    private val height: Float,
    private val linePaint: Paint,
    private val textPaint: Paint
) {

    private val hourHeight: Float
        get() = height / 24

    fun getHeight(): Float = height

    /** Where the line of hour sits, in whole pixels from the top. */
    fun getOffsetForHour(hour: Int): Int = (hour * hourHeight).toInt()

    /** One horizontal line at each hour. */
    fun drawGridLines(canvas: Canvas) {
        for (hour in 0..24) {
            val y = hour * hourHeight
            canvas.drawLine(0f, y, canvas.width.toFloat(), y, linePaint)
        }
    }

    /** The label of each hour, "00:00" to "23:00", below its line. */
    fun drawHours(canvas: Canvas) {
        for (hour in 0 until 24) {
            val y = hour * hourHeight - textPaint.ascent()
            canvas.drawText(String.format("%02d:00", hour), 0f, y, textPaint)
        }
    }

    /** Vertical lines between the seven day columns. */
    fun draw(canvas: Canvas) {
        val dayWidth = canvas.width / 7f
        for (day in 1 until 7) {
            val x = day * dayWidth
            canvas.drawLine(x, 0f, x, canvas.height.toFloat(), linePaint)
        }
    }
}
