/*
 * Fills the footer row's message from the adapter's loading state: an empty list gets the no-items
 * text, and the end of paging gets the load-more-end text, which is blank for outbox and draft
 * folders.
 */
package app.ui.holder

import app.mail.folders.AdapterState
import app.mail.folders.ItemBoxAdapter
import app.ui.binding.LinearRowBinding
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.recyclerview.ItemBox

class FooterViewHolder(itemBind: LinearRowBinding) : ItemBoxViewHolder(itemBind.root) {

    private val binding: LinearRowBinding = itemBind

    override fun bind(
        box: ItemBox?,
        folder: Folder,
        position: Int,
        itemBoxAdapter: ItemBoxAdapter
    ) {
        with(binding) {
            // Any other state leaves messageText as it was, so a recycled footer keeps its
            // previous text.
            when (itemBoxAdapter.state) {
                AdapterState.EMPTY -> {
                    messageText.setText(R.string.message_no_item_falcon)
                }
                AdapterState.NO_MORE -> {
                    if (folder.isOutboxOrDraft()) {
                        messageText.text = ""
                    } else {
                        messageText.setText(R.string.message_load_more_end)
                    }
                }
                else -> {}
            }
        }
    }
}
