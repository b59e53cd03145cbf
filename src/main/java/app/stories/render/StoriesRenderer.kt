/*
 * Splits the canvas width into segmentCount equal bars separated by segmentGap. It paints rounded
 * bars left to right until progress of the total width is used up, reusing one Paint on every
 * call.
 */
package app.stories.render

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

/** Draws the story segments of the indicator, filled up to a fraction of the whole row. */
object StoriesRenderer {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun drawSegments(canvas: Canvas, progress: Float, color: Int, height: Int, segmentCount: Int,
                     cornerRadius: Float, segmentGap: Float) {
        // With no segments there is nothing to draw, and the width below would divide by zero.
        if (segmentCount <= 0) return
        paint.color = color
        // Example: a width of 100 with three segments and a gap of 5 gives (100 − 10) / 3 = 30 per
        // bar.
        val segmentWidth = (canvas.width - segmentGap * (segmentCount - 1)) / segmentCount
        // With progress 0.5, filled is 50. Bar 0 is drawn full to 30, leaving 15; bar 1 spans 35
        // to 50; the remainder goes negative, so the loop stops.
        var filled = canvas.width * progress
        for (i in 0 until segmentCount) {
            if (filled <= 0f) break
            val left = i * (segmentWidth + segmentGap)
            val right = left + minOf(segmentWidth, filled)
            canvas.drawRoundRect(RectF(left, 0f, right, height.toFloat()), cornerRadius, cornerRadius, paint)
            filled -= segmentWidth + segmentGap
        }
    }
}
