/*
 * Wraps a channel_item view and looks up its highlight, container, title and image once, in the
 * constructor. Each property is non-null, so a layout missing one of these ids fails there.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import br.com.obnelia.appmail.R

/** Views of R.layout.channel_item, one channel of the row. */
class ChannelBinding private constructor(val root: View) {
    val highlight: View = root.findViewById(R.id.highlight)
    val container: View = root.findViewById(R.id.container)
    val title: TextView = root.findViewById(R.id.title)
    val image: ImageView = root.findViewById(R.id.image)

    companion object {
        // With attachToParent true, inflate returns parent, so the item is read back as parent's
        // last child; parent must then be non-null.
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): ChannelBinding =
            bind(inflater.inflate(R.layout.channel_item, parent, attachToParent).let { if (attachToParent) parent!!.getChildAt(parent.childCount - 1) else it })

        @JvmStatic
        fun bind(view: View) = ChannelBinding(view)
    }
}
