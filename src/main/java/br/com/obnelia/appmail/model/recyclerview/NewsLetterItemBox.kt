/*
 * Holds the newsletter channel list state, starting as loading with no channels.
 */
package br.com.obnelia.appmail.model.recyclerview

import br.com.obnelia.app.mail.newsletter.ui.customs.MailChannelsListView

data class NewsLetterItemBox(
    val loading: Boolean = true,
    var channels: List<MailChannelsListView.MailChannel> = emptyList()
)
