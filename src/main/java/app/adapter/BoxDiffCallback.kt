/*
 * Tells DiffUtil how two mailbox lists differ. Identity depends on type plus a key per type:
 * section, folder name, mail uid or local id. Content compares only the selection flag. Both
 * reported sizes include one extra position past the end, where getOrNull returns null.
 */
package app.adapter

import androidx.recyclerview.widget.DiffUtil

import br.com.obnelia.appmail.model.recyclerview.ItemBox

class BoxDiffCallback constructor(
        private val old: List<ItemBox>,
        private val new: List<ItemBox>
) : DiffUtil.Callback() {

    /**
     * For example, with an old list of three items, position 3 gives null, so any pair that
     * includes it returns false.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val newItem = new.getOrNull(newItemPosition)
        val oldItem = old.getOrNull(oldItemPosition)

        // Types without a key of their own count as the same whenever their types match.
        return when {
            newItem != null && oldItem != null && newItem.type == oldItem.type -> {
                when (newItem.type) {
                    ItemBox.Type.SECTION -> newItem.section == oldItem.section
                    ItemBox.Type.FOLDER -> newItem.folder?.folderName == oldItem.folder?.folderName
                    ItemBox.Type.MAIL -> newItem.mailPreview?.uid == oldItem.mailPreview?.uid
                    ItemBox.Type.LOCAL_MAIL -> newItem.localId == oldItem.localId
                    else -> true
                }
            }
            else -> false
        }
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Only the selection flag is compared; other fields that change under the same key are not
        // detected as content changes.
        if (!areItemsTheSame(oldItemPosition, newItemPosition)) return false

        val newItem = new.getOrNull(newItemPosition)
        val oldItem = old.getOrNull(oldItemPosition)

        // The assertions hold because areItemsTheSame returns true only when both items exist.
        return newItem!!.isSelected == oldItem!!.isSelected
    }

    // Sizes count one position past the end of each list
    override fun getOldListSize(): Int = old.size + 1

    override fun getNewListSize(): Int = new.size + 1
}
