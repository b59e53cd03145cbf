/*
 * Collapses and expands a ConstraintLayout by changing its layout height, either at once or
 * through a 300 ms eased animation, and rotates an arrow image to match. expand, collapse and
 * toggle update isExpanded before calling animateHeight, which passes that new state to the
 * optional EventListAdapter so it can hide or show its header. The expanded height is measured
 * again from the content view on each expand.
 */
package app.ui.expand

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.calendar3.EventListAdapter
import br.com.obnelia.appmail.R

class ExpandController(
    val constraintLayout: ConstraintLayout,
    private val contentView: View,
    private val imgArrow: ImageView,
    private val callback: EventListAdapter?
) {
    var isExpanded: Boolean = false
        private set

    private fun animateHeight(beginHeight: Int, endHeight: Int, doAnimation: Boolean) {
        if (!doAnimation) {
            callback?.setHeaderHidden(isExpanded)
            val layoutParams = constraintLayout.layoutParams
            layoutParams.height = endHeight
            constraintLayout.layoutParams = layoutParams
            return
        }
        val valueAnimator = ValueAnimator.ofInt(beginHeight, endHeight)
        valueAnimator.interpolator = AccelerateDecelerateInterpolator()
        valueAnimator.duration = 300
        valueAnimator.addUpdateListener(ValueAnimator.AnimatorUpdateListener { animation: ValueAnimator ->
            applyAnimatedHeight(
                animation
            )
        })
        valueAnimator.addListener(object : AnimatorListenerAdapter() {
            // Applies endHeight again once the animation finishes, which also runs when the
            // animation is cancelled.
            override fun onAnimationEnd(animation: Animator) {
                val layoutParams = constraintLayout.layoutParams
                layoutParams.height = endHeight
                constraintLayout.layoutParams = layoutParams
            }
        })
        callback?.setHeaderHidden(isExpanded)
        valueAnimator.start()
    }

    private fun applyAnimatedHeight(animation: ValueAnimator) {
        val layoutParams = constraintLayout.layoutParams
        layoutParams.height = animation.animatedValue as Int
        constraintLayout.layoutParams = layoutParams
    }

    fun measureExpandedHeight(): Int {
        constraintLayout.measure(
            View.MeasureSpec.makeMeasureSpec(constraintLayout.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // Width is fixed to the current width and height is left unbounded, so the result is the
        // content's natural height plus twice the content margin: content of 200 px with a 16 px
        // margin gives 232.
        return contentView.measuredHeight + constraintLayout.context.resources.getDimension(R.dimen.content_margin)
            .toInt() * 2
    }

    fun collapse(doAnimation: Boolean) {
        // Starts from the current on-screen height, so a collapse begun mid-expansion continues
        // from wherever the layout is.
        val actualHeight = constraintLayout.resources.getDimension(R.dimen.collapsed_height).toInt()
        imgArrow.animate().rotation(0f)
        isExpanded = false
        animateHeight(constraintLayout.height, actualHeight, doAnimation)
    }

    fun expand(doAnimation: Boolean) {
        imgArrow.animate().rotation(180f)
        // Always animates from the collapsed dimension rather than the current height, so an
        // expand begun mid-collapse jumps to the collapsed height first.
        val collapsedHeight = contentView.context.resources.getDimension(R.dimen.collapsed_height).toInt()
        isExpanded = true
        animateHeight(collapsedHeight, measureExpandedHeight(), doAnimation)
    }

    fun toggle(doAnimation: Boolean = true) {
        if (isExpanded) {
            collapse(doAnimation)
        } else {
            expand(doAnimation)
        }
    }
}
