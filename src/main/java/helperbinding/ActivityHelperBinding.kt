/*
 * Finds the helper screen's close button once, when the binding is built from the view given to
 * bind.
 */
package helperbinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import br.com.obnelia.appmail.R

/** Views of R.layout.activity_helper. */
class ActivityHelperBinding private constructor(val root: View) {
    val closeButton: ImageButton = root.findViewById(R.id.closeButton)

    companion object {
        // When attachToParent is true, inflate returns parent, so the last child, the view just
        // added, becomes the root.
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): ActivityHelperBinding =
            bind(inflater.inflate(R.layout.activity_helper, parent, attachToParent).let { if (attachToParent) parent!!.getChildAt(parent.childCount - 1) else it })

        @JvmStatic
        fun bind(view: View) = ActivityHelperBinding(view)
    }
}
