/*
 * Wraps a channel_action_item view and looks up highlight and container once, at construction;
 * both ids must exist in that view.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import br.com.obnelia.appmail.R

/** Views of R.layout.channel_action_item in the channels row. */
class ActionBinding private constructor(val root: View) {
    val highlight: View = root.findViewById(R.id.highlight)
    val container: View = root.findViewById(R.id.container)

    companion object {
        // Attaching makes LayoutInflater return parent, so the new item is read back as parent's
        // last child. That path needs a non-null parent.
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): ActionBinding =
            bind(inflater.inflate(R.layout.channel_action_item, parent, attachToParent).let { if (attachToParent) parent!!.getChildAt(parent.childCount - 1) else it })

        @JvmStatic
        fun bind(view: View) = ActionBinding(view)
    }
}
