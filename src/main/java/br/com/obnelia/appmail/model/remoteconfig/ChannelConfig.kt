/*
 * Holds one channel's email, display text, optional icon URL and priority level.
 */
package br.com.obnelia.appmail.model.remoteconfig

data class ChannelConfig(
    val email: String,
    val title: String,
    val description: String,
    val iconURL: String?,
    val priorityLevel: Int,
)
