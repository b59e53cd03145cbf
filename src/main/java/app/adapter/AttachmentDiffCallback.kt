/*
 * Tells DiffUtil how two attachment card lists differ. Identity and content use the same test, so
 * any change it checks shows as a removed item plus an inserted one rather than as an in-place
 * update.
 */
package app.adapter

import androidx.recyclerview.widget.DiffUtil

import br.com.obnelia.appmail.model.recyclerview.ItemAttachmentCard

class AttachmentDiffCallback constructor(
        private val oldItems: List<ItemAttachmentCard>,
        private val newItems: List<ItemAttachmentCard>
) : DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val newItem = newItems.getOrNull(newItemPosition)
        val oldItem = oldItems.getOrNull(oldItemPosition)

        // Types must match. For an old ATTACHMENT item, the ids must be equal and non-null, and
        // isSelected must be equal too. For example, the same id with selection flipped counts as
        // a different item. Other matching types always count as the same.
        return newItem?.type == oldItem?.type && if (oldItem != null && oldItem.type == ItemAttachmentCard.Type.ATTACHMENT) oldItem.getAttachmentId() == newItem?.getAttachmentId() && newItem != null && newItem.getAttachmentId() != null && oldItem.isSelected == newItem.isSelected else true
    }

    /**
     * Contents are never compared on their own; they match exactly when the items do.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return areItemsTheSame(oldItemPosition, newItemPosition)
    }

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size
}
