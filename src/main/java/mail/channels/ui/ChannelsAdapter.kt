/*
 * Shows a list of channel items in a RecyclerView, choosing a row layout from each item's type.
 * getItemViewType turns an item's type into a number with viewType, and onCreateViewHolder matches
 * that number to a binding and holder. The listener is held weakly and handed to each holder on
 * every bind, so holders receive null once it has been collected.
 */
package mail.channels.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ActionBinding
import app.ui.binding.ChannelBinding
import app.ui.binding.FlashItemBinding
import app.ui.binding.ProgressItemBinding
import app.ui.holder2.ActionViewHolder
import app.ui.holder2.ChannelViewHolder
import app.ui.holder2.LinkViewHolder
import app.ui.holder2.MailChannelViewHolder
import br.com.obnelia.app.mail.newsletter.ui.customs.MailChannelsListView
import java.lang.ref.WeakReference
import mail.channels.model.ChannelItem2

class ChannelsAdapter(
    val items: MutableList<ChannelItem2>,
    listener: Listener2
) : RecyclerView.Adapter<ChannelViewHolder>() {

    /**
     * Held weakly so the adapter does not keep the listener alive, and get() returns null once it
     * is gone.
     */
    private val listenerRef: WeakReference<Listener2> = WeakReference(listener)

    interface Listener2 {

        fun onChannelSelected(position: Int, channel: MailChannelsListView.MailChannel?)
        fun onAddClicked()
        fun onHeaderClicked()
    }

    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
        // Set on every bind, before binding the item, because holders are recycled across
        // positions.
        holder.setListener(listenerRef.get())
        holder.bind(items[position])
    }

    /**
     * The three known types inflate without a parent, while any other view type falls through to a
     * progress row inflated against parent without attaching, so it takes the parent's layout
     * params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, type: Int): ChannelViewHolder {
        return LayoutInflater.from(parent.context).let { inflater ->

            when (type) {
                ChannelItem2.ItemType.ADD.viewType() -> {
                    ActionBinding.inflate(inflater).let { binding ->
                        ActionViewHolder(binding)
                    }
                }
                ChannelItem2.ItemType.CHANNEL.viewType() -> {
                    ChannelBinding.inflate(inflater).let { binding ->
                        MailChannelViewHolder(binding)
                    }
                }
                ChannelItem2.ItemType.UOL_FLASH.viewType() -> {
                    FlashItemBinding.inflate(inflater).let { binding ->
                        LinkViewHolder(binding)
                    }
                }
                else -> ProgressItemBinding.inflate(inflater, parent, false).root.let { root ->
                    ChannelViewHolder(root)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // The number returned here must match one of the viewType values tested in
        // onCreateViewHolder, or the row becomes a progress row.
        return items[position].type.run {
            viewType()
        }
    }
}
