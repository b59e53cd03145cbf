/*
 * Draws a loading placeholder of two stacked rounded bars filled with a base-highlight-base
 * gradient. A ValueAnimator slides that gradient across the view's width once per second,
 * repeating forever, while the view is visible. Each animation step builds a new shader for the
 * current offset and redraws; the animator cancels itself once the view is detached.
 */
package br.com.obnelia.appmail.weekview.customview

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import br.com.obnelia.appmail.R

class SkeletonLoaderView(context: Context, attributeSet: AttributeSet) : View(context, attributeSet) {

    private val paint = Paint()
    private val baseColor = ContextCompat.getColor(context, R.color.skeleton_base)
    private val highlightColor = ContextCompat.getColor(context, R.color.skeleton_highlight)
    private val gradientColors = intArrayOf(baseColor, highlightColor, baseColor)

    init {
        // Width and height are still 0 during construction, so this first shader has no extent;
        // the animator replaces it on its first update.
        paint.shader = createShader(0F, width.toFloat())
        paint.isAntiAlias = true
    }

    /**
     * Created at construction but started only when the view becomes visible.
     */
    private var animator: ValueAnimator? = createAnimator()

    private fun createAnimator(): ValueAnimator {
        return ValueAnimator.ofFloat(-1f, 1f).apply {
            duration = 1000L
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener { valueAnimator ->
                if (isAttachedToWindow) {
                    val translationX = valueAnimator.animatedValue as Float
                    updateShader(width.toFloat(), translationX)
                    invalidate()
                } else {
                    cancel()
                }
            }
        }
    }

    /**
     * The gradient spans w pixels starting at translationX, diagonally from top to bottom, with
     * the highlight at its middle and the base color beyond both ends.
     */
    private fun createShader(translationX: Float, w: Float): LinearGradient {
        return LinearGradient(
            translationX,
            0f,
            translationX + w,
            height.toFloat(),
            gradientColors,
            floatArrayOf(0f, 0.5f, 1f),
            Shader.TileMode.CLAMP
        )
    }

    private fun updateShader(w: Float, translationX: Float) {
        // The animated value runs from -1 to 1 in units of width; for example, width 200 and value
        // -0.5 put the gradient from -100 to 100, with the highlight at x 0.
        val translation = translationX * w
        paint.shader = createShader(translation, w)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Each bar is half the height minus 8, with an 8 pixel gap; at height 100 the bars span 0
        // to 42 and 50 to 92.
        val titleHeight = height / 2f - 8f
        canvas.drawRoundRect(0F, 0F, width.toFloat(), titleHeight, 6f, 6f, paint)
        canvas.drawRoundRect(0F, titleHeight + 8f, width.toFloat(), (2 * titleHeight) + 8f, 6f, 6f, paint)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Running only while visible stops redraws of a hidden view.
        if (visibility == VISIBLE) {
            animator?.start()
        } else {
            animator?.cancel()
        }
    }
}
