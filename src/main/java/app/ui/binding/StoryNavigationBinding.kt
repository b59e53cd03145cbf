/*
 * Wraps a story_navigation view and finds its previous, next and open-story buttons once, when the
 * binding is constructed through bind or inflate.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import br.com.obnelia.appmail.R

/** Views of R.layout.story_navigation, a news story page. */
class StoryNavigationBinding private constructor(val root: View) {
    val previousButton: View = root.findViewById(R.id.previousButton)
    val nextButton: View = root.findViewById(R.id.nextButton)
    val openStoryButton: Button = root.findViewById(R.id.openStoryButton)

    companion object {
        // Attaching makes the inflater return the parent, so the new page is taken as the parent's
        // last child; that path needs a non-null parent.
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): StoryNavigationBinding =
            bind(inflater.inflate(R.layout.story_navigation, parent, attachToParent).let { if (attachToParent) parent!!.getChildAt(parent.childCount - 1) else it })

        @JvmStatic
        fun bind(view: View) = StoryNavigationBinding(view)
    }
}
