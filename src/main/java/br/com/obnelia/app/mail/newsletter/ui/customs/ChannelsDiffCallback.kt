/*
 * Tells DiffUtil how two lists of channel items differ: each entry is cast to ChannelItem2, so any
 * other element type throws ClassCastException, and items are matched by id alone.
 */
package br.com.obnelia.app.mail.newsletter.ui.customs

import androidx.recyclerview.widget.DiffUtil
import mail.channels.model.ChannelItem2

class ChannelsDiffCallback(
    private val oldItems: List<Any>,
    private val newItems: List<Any>
) : DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition] as ChannelItem2
        val newItem = newItems[newItemPosition] as ChannelItem2
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition] as ChannelItem2
        val newItem = newItems[newItemPosition] as ChannelItem2
        // Only these fields count as content. A change elsewhere, or a different set of stories
        // with the same count, is not seen as a change. Two null channels compare equal.
        return oldItem.id == newItem.id &&
                (oldItem.channel?.id == newItem.channel?.id) &&
                (oldItem.channel?.image == newItem.channel?.image) &&
                (oldItem.channel?.hasUnseen() == newItem.channel?.hasUnseen()) &&
                (oldItem.channel?.stories?.size == newItem.channel?.stories?.size)
    }

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

}
