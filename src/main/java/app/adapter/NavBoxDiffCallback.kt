/*
 * Tells DiffUtil how the old and new navigation-box lists relate: rows match on type, and FOLDER
 * or FOLDER_SYSTEM rows also need equal name, subfolder flag and unread count.
 */
package app.adapter

import androidx.recyclerview.widget.DiffUtil
import br.com.obnelia.appmail.model.recyclerview.ItemNavBox

class NavBoxDiffCallback(private val oldItems: List<ItemNavBox>, private val newItems: List<ItemNavBox>) : DiffUtil.Callback() {

    override fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean {
        // getOrNull turns an out-of-range position into null, and two nulls have equal types, so
        // they count as the same item.
        val oldItem = oldItems.getOrNull(oldPosition)
        val newItem = newItems.getOrNull(newPosition)

        // Folder rows must also match in name, subfolder flag and unread count
        return (oldItem?.type == newItem?.type) &&
                ( !(oldItem?.type == ItemNavBox.Type.FOLDER || oldItem?.type == ItemNavBox.Type.FOLDER_SYSTEM) ||
                  ( (oldItem?.folder?.displayName() == newItem?.folder?.displayName()) &&
                    (oldItem?.folder?.hasSubfolders == newItem?.folder?.hasSubfolders) &&
                    (oldItem?.folder?.unreadCount == newItem?.folder?.unreadCount) ) )

    }

    /**
     * A folder whose unread count goes from 3 to 4 already fails areItemsTheSame, so DiffUtil
     * treats it as a removal plus an insertion rather than a change.
     */
    override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean {
        return areItemsTheSame(oldPosition, newPosition)
    }

    override fun getOldListSize(): Int {
        return oldItems.size
    }

    override fun getNewListSize(): Int {
        return newItems.size
    }
}
