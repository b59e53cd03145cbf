/*
 * Shrinks ViewPager2 pages as they move right of centre, down to 80% size.
 */
package app.stories

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

class DepthPageTransformer : ViewPager2.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        // Only positions from 0 to 1 are scaled, so 0.1 gives 0.9 and 0.5 is held at 0.8. Pages
        // left of centre keep their current scale.
        if (0.0 <= position && position <= 1.0) {
            page.scaleX = 1.0f.minus(abs(position)).coerceAtLeast(MIN_SCALE)
            page.scaleY = 1.0f.minus(abs(position)).coerceAtLeast(MIN_SCALE)
        }
    }

    companion object {
        private const val MIN_SCALE = 0.80f
    }
}
