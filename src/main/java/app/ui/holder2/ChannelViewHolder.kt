/*
 * Base holder for channel list rows. It keeps the click listener behind a weak reference so a row
 * does not keep the listener alive, and subclasses override bind.
 */
package app.ui.holder2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import mail.channels.ui.ChannelsAdapter
import mail.channels.model.ChannelItem2
import java.lang.ref.WeakReference

open class ChannelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private var listener: WeakReference<ChannelsAdapter.Listener2> = WeakReference(null)

    open fun bind(itemData: ChannelItem2) {
        // apenas se substituido na herenca
    }

    fun getListener() = listener

    fun setListener(listener: ChannelsAdapter.Listener2?) {
        this.listener = WeakReference<ChannelsAdapter.Listener2>(listener)
    }
}
