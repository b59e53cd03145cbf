/*
 * Sets a section header's title from the item's section text; hidden positions, null boxes and
 * items without a section leave the title as it was.
 */
package app.ui.holder

import app.mail.folders.ItemBoxAdapter
import app.ui.binding.HeaderBinding
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.recyclerview.ItemBox

class SectionViewHolder(itemBind: HeaderBinding) : ItemBoxViewHolder(itemBind.root) {

    private val binding: HeaderBinding = itemBind

    override fun bind(
        box: ItemBox?,
        folder: Folder,
        position: Int, itemBoxAdapter: ItemBoxAdapter
    ) {
        if (itemBoxAdapter.isHiddenPosition(position)) {
            return
        }

        // A null box and a null section both yield null here and skip the update.
        val section = box?.section
        if (section != null) {
            binding.titleText.text = section
        }
    }
}
