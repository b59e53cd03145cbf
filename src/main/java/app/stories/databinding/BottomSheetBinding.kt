/*
 * Wraps an inflated stories_bottom_sheet view and looks up its ViewPager2 once, when bind builds
 * the object.
 */
package app.stories.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import br.com.obnelia.appmail.R

/** Views of R.layout.stories_bottom_sheet. */
class BottomSheetBinding private constructor(val root: View) {
    val viewPager: ViewPager2 = root.findViewById(R.id.viewPager)

    companion object {
        // When attaching, LayoutInflater.inflate returns parent, so the new view is read back as
        // parent's last child. Attaching needs a non-null parent, because parent!! throws
        // otherwise.
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): BottomSheetBinding =
            bind(inflater.inflate(R.layout.stories_bottom_sheet, parent, attachToParent).let { if (attachToParent) parent!!.getChildAt(parent.childCount - 1) else it })

        @JvmStatic
        fun bind(view: View) = BottomSheetBinding(view)
    }
}
