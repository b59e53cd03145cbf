/*
 * Bundles remote draft previews and local list items with four boolean state flags.
 */
package br.com.obnelia.appmail.model

import br.com.obnelia.appmail.model.recyclerview.ItemBox

class DraftData(
    val draftRemoteList: Array<MailPreview>,
    val draftLocalList: List<ItemBox>,
    val hasNew: Boolean,
    val hasNext: Boolean,
    val recents: Boolean,
    val isFirst: Boolean
)
