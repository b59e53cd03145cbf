/*
 * Stories newsletter settings: on/off switch, story lifetime in days, channel list, optional link.
 */
package br.com.obnelia.appmail.model.remoteconfig

data class StoriesNewsletterConfig(
    val enabled: Boolean,
    val storiesDurationDays: Int,
    val channels: List<ChannelConfig>,
    val newChannelLink: String?,
)
