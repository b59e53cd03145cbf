/*
 * Animates a ConstraintLayout's maxHeight between 1 pixel and a dimension resource, holding the
 * layout weakly. attach must run before toggle; each toggle flips the state and starts one eased
 * animation.
 */
package app.calendar.animation

import android.animation.ValueAnimator
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import java.lang.ref.WeakReference
import br.com.obnelia.appmail.R

class HeightAnimator {
    private var layoutRef: WeakReference<ConstraintLayout?> = WeakReference(null)
    private var fullHeight = 0
    private val minHeight = 1
    private var expanded = false

    val isExpanded: Boolean get() = expanded

    /**
     * Starts the layout at 1 pixel with expanded false; attaching again replaces the layout and
     * rereads the full height.
     */
    fun attach(layout: ConstraintLayout) {
        layoutRef = WeakReference(layout)
        fullHeight = layout.context.resources.getDimension(R.dimen.calendar_picker_full_height).toInt()
        layout.maxHeight = minHeight
    }

    fun toggle() {
        // Without an attached or still-live layout, toggle returns before flipping the state.
        val layout = layoutRef.get() ?: return
        expanded = !expanded
        // When the flip makes expanded true, maxHeight animates from 1 up to fullHeight; when
        // false, from fullHeight down to 1.
        if (isExpanded) collapse(layout) else expand(layout) }

    private fun createAnimator(layout: ConstraintLayout, from: Int, to: Int): ValueAnimator {
        return ValueAnimator.ofInt(from, to).apply {
            // A non-Int animated value would set maxHeight to 0.
            addUpdateListener { animator ->
                layout.maxHeight = (animator.animatedValue as? Int) ?: 0
            }
            interpolator = AccelerateDecelerateInterpolator()
        }
    }

    private fun expand(layout: ConstraintLayout) {
        createAnimator(layout, fullHeight, minHeight).start()
    }

    private fun collapse(layout: ConstraintLayout) {
        createAnimator(layout, minHeight, fullHeight).start()
    }
}
