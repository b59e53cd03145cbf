/*
 * Draws a segmented progress bar and animates one progress value from 0 to 1 across all segments.
 * The animator's update listener works out the current segment from progress and reports segment
 * changes and completion to a weakly held listener. goToSegment, next and previous cancel the
 * running animator and start a new one at the target segment's start.
 */
package br.com.obnelia.app.mail.newsletter.ui.customs

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import app.calendar.config.CalendarConfig2
import app.stories.render.StoriesRenderer
import app.stories.styleables.StoriesIndicatorStyleable
import java.lang.ref.WeakReference

class NavigationStoriesIndicator @JvmOverloads constructor(context: Context, set: AttributeSet? = null) : View(context, set) {

    var currentSegment = 0
        private set
    private var animator: ValueAnimator? = null
    private var progress = 0f
        set(value) {
            // Clamped to the range 0 to 1; postInvalidate schedules a redraw even when the value
            // is set off the UI thread.
            field = if (value > 1f) 1f else (if (value < 0f) 0f else value)
            postInvalidate()
        }
    private var activeColor = context.getColor(android.R.color.holo_green_light)
    private var inactiveColor = context.getColor(android.R.color.holo_green_dark)
    private var segmentGap = 10f
    private var cornerRadius = 10f
    var segmentCount = 8
        set(value) {
            field = value
            postInvalidate()
        }
    private var segmentDuration = 1000L
    /**
     * Held weakly, so the caller must keep its own reference for callbacks to arrive.
     */
    private var listenerRef = WeakReference<OnSegmentChangedListener>(null)

    init {
        // Attributes missing from XML fall back to the current field values, and recycle runs in
        // finally even if a read throws.
        context.obtainStyledAttributes(set, StoriesIndicatorStyleable.attributes).run {
            try {
                activeColor = getColor(StoriesIndicatorStyleable.activeColor, activeColor)
                inactiveColor = getColor(StoriesIndicatorStyleable.inactiveColor, inactiveColor)
                segmentCount = getInt(StoriesIndicatorStyleable.segmentCount, segmentCount)
                cornerRadius = getDimension(StoriesIndicatorStyleable.cornerRadius, cornerRadius)
                segmentGap = getDimension(StoriesIndicatorStyleable.segmentGap, segmentGap)
                segmentDuration =
                    getInt(StoriesIndicatorStyleable.segmentDuration, segmentDuration.toInt()).toLong()
            } finally {
                recycle()
            }
        }
    }

    // Animates from start to 1; the duration covers only the remaining part of all segments.
    private fun createAnimator(start: Float): ValueAnimator =
        ValueAnimator.ofFloat(start, 1f).apply {
            interpolator = LinearInterpolator()
            // For example, 8 segments of 1000 ms give 8000 ms in total, and starting at 0.25
            // leaves 6000 ms.
            duration = ((segmentCount * segmentDuration).toFloat().let { it - it * start }).toLong()
            addUpdateListener {
                progress = it.animatedValue as Float
                // At progress 0.5 with 8 segments this is segment 4; at progress 1 only
                // onAnimationFinished fires, with no segment change.
                val segment = (segmentCount * progress).toInt()
                if (progress == 1f)
                    listenerRef.get()?.onAnimationFinished()
                else if (segment != currentSegment) {
                    currentSegment = segment
                    listenerRef.get()?.onSegmentChanged(segment)
                }
            }
        }

    fun next() = goToSegment(currentSegment + 1)

    fun pause() {
        // Does nothing until a segment has been started.
        animator?.pause()
    }

    fun previous() = goToSegment(currentSegment - 1)

    fun resume() {
        animator?.resume()
    }

    fun goToSegment(index: Int) {
        val ref = when {
            // The index is clamped to the range 0 to segmentCount; an index of segmentCount gives
            // progress 1 and an animator with zero duration.
            index < 0 -> 0
            (index > segmentCount) -> segmentCount
            else -> index
        }
        animator?.apply {
            cancel()
            removeAllListeners()
        }
        // For example, index 3 of 8 starts at progress 0.375, and currentSegment changes on the
        // animator's first update, not here.
        progress = if (ref == 0) 0f else ref.toFloat() / segmentCount
        animator = createAnimator(progress)
        animator?.start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The full inactive track is drawn first, so the active part drawn next covers it up to
        // progress.
        StoriesRenderer.drawSegments(canvas, 1f, inactiveColor, height, segmentCount, cornerRadius, segmentGap)
        StoriesRenderer.drawSegments(canvas, progress, activeColor, height, segmentCount, cornerRadius, segmentGap)
    }

    fun setOnSegmentChanged(l: OnSegmentChangedListener?) { listenerRef = WeakReference(l) }

    fun setTheme(theme: CalendarConfig2) {
        activeColor = context.getColor(theme.numberPicker)
        inactiveColor = context.getColor(theme.titleText)
        segmentGap = theme.calendarItemsMarginStart
        cornerRadius = theme.calendarDateMarginStart
        // Requires the view to already have layout params.
        layoutParams.height = theme.calendarItemLineColor
    }

    interface OnSegmentChangedListener {
        fun onSegmentChanged(index: Int)
        fun onAnimationFinished()
    }
}
