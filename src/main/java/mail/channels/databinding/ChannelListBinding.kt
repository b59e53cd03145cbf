/*
 * Finds the channel list RecyclerView once, when the binding is built from the view given to bind.
 */
package mail.channels.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.com.obnelia.appmail.R

/** Views of R.layout.channel_list, the channels row. */
class ChannelListBinding private constructor(val root: View) {
    val recyclerView: RecyclerView = root.findViewById(R.id.recyclerView)

    companion object {
        // When attaching, inflate returns parent, so its last child, the row just added, becomes
        // the binding's root.
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): ChannelListBinding =
            bind(inflater.inflate(R.layout.channel_list, parent, attachToParent).let { if (attachToParent) parent!!.getChildAt(parent.childCount - 1) else it })

        @JvmStatic
        fun bind(view: View) = ChannelListBinding(view)
    }
}
