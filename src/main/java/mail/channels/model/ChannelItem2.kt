/*
 * Wraps each entry of a channels row as a kind plus an optional channel, giving every entry an id
 * and a view-type number.
 */
package mail.channels.model

import br.com.obnelia.app.mail.newsletter.ui.customs.MailChannelsListView.MailChannel

/** One entry of the channels row: the add button, the flash link, a channel or the loading item. */
class ChannelItem2(val type: ItemType, val channel: MailChannel? = null) {

    /**
     * Entries without a channel take the kind's name, so the add entry's id is "ADD" and two
     * channel-less entries of one kind would share an id.
     */
    val id: String get() = channel?.id ?: type.name

    enum class ItemType {
        ADD, UOL_FLASH, CHANNEL, LOADING;

        /**
         * The view type is the constant's position, ADD 0 through LOADING 3, so reordering the
         * constants renumbers every view type.
         */
        fun viewType() = ordinal
    }
}
