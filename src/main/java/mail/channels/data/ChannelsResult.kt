/*
 * getChannel works by position and findChannel by id, returning null when no channel matches. The
 * other members each act on one given channel.
 */
package mail.channels.data

import android.os.Bundle
import app.stories.MailChannelFragment
import mail.channels.model.ChannelItem

/** The channels a stories sheet pages through, with the pages of each. */
interface ChannelsResult {
    fun buildStoryParams(channel: ChannelItem): List<Bundle>
    fun setChannelIndex(channel: ChannelItem, position: Int)
    fun getChannelCount(): Int
    fun createFragment(channel: ChannelItem): MailChannelFragment
    fun getChannel(position: Int): ChannelItem
    fun findChannel(id: String): ChannelItem?
}
