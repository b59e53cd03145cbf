/*
 * ViewPager2 holds its pages in an inner RecyclerView at child 0. If that child is anything else,
 * the as? cast makes configure do nothing.
 */
package app.stories.util

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

object ViewPagerHelper {
    /** Turns off the over-scroll glow of the pager's inner list. */
    fun configure(pager: ViewPager2) {
        (pager.getChildAt(0) as? RecyclerView)?.overScrollMode = View.OVER_SCROLL_NEVER
    }
}
