/*
 * Finds the story news toolbar once, when the binding is built from the view given to bind.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import br.com.obnelia.appmail.R

/** Views of R.layout.activity_story_news. */
class StoryNewsBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)

    companion object {
        // With attachToParent true, inflate returns parent itself, so the last child, the view
        // just added, is taken as the binding's root.
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): StoryNewsBinding =
            bind(inflater.inflate(R.layout.activity_story_news, parent, attachToParent).let { if (attachToParent) parent!!.getChildAt(parent.childCount - 1) else it })

        @JvmStatic
        fun bind(view: View) = StoryNewsBinding(view)
    }
}
