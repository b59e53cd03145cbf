/*
 * Wraps a stories_channel view and looks up its pager and NavigationStoriesIndicator once, at
 * construction. Both properties are non-null, so a missing id fails in bind rather than on first
 * use.
 */
package app.stories.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import br.com.obnelia.app.mail.newsletter.ui.customs.NavigationStoriesIndicator
import br.com.obnelia.appmail.R

/** Views of R.layout.stories_channel. */
class StoriesBinding private constructor(val root: View) {
    val viewPager: ViewPager2 = root.findViewById(R.id.viewPager)
    val indicator: NavigationStoriesIndicator = root.findViewById(R.id.indicator)

    companion object {
        // @JvmOverloads gives Java the one-, two- and three-argument forms. With attachToParent
        // true, the result is parent's newest child, because inflate then returns parent.
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): StoriesBinding =
            bind(inflater.inflate(R.layout.stories_channel, parent, attachToParent).let { if (attachToParent) parent!!.getChildAt(parent.childCount - 1) else it })

        @JvmStatic
        fun bind(view: View) = StoriesBinding(view)
    }
}
