/*
 * Adapts a list of mail channels to the newsletter callback. Each channel becomes a ChannelItem
 * with a start index once, in init. Story bundles are built per call by finding the source channel
 * by id. Fragments are created by reflection from a per-type handler map.
 */
package mail.channels.data

import android.os.Bundle
import app.stories.MailChannelFragment
import br.com.obnelia.app.mail.newsletter.ui.customs.MailChannelsListView.MailChannel
import br.com.obnelia.app.mail.newsletter.ui.customs.NewsletterCallback
import mail.channels.model.ChannelItem
import mail.channels.model.ChannelType

class MailChannelRepository(
    recipientMap: Map<ChannelType, @JvmSuppressWildcards Any>,
    private val mailChannels: List<MailChannel>
) : NewsletterCallback {
    companion object

    private val recipientHandlers = recipientMap
    private val channels: List<ChannelItem>

    init {
        channels = mailChannels.map { channel ->
            buildChannel(channel)
        }
    }

    private fun buildChannel(mailChannel: MailChannel): ChannelItem {
        val storiesCount = mailChannel.stories.count()
        // The start index is the first unseen story, or 0 when none is unseen or there is at most
        // one story; for example, stories [seen, unseen, seen] give 1.
        val firstUnseenIndex = mailChannel.stories.indexOfFirst { it.unseen }
            .let { if (it < 0 || storiesCount <= 1) 0 else it }
        return ChannelItem(mailChannel.id, mailChannel.channelType, firstUnseenIndex)
    }

    override fun buildStoryParams(channel: ChannelItem): List<Bundle> {
        val index = mailChannels.indexOfFirst { it.id == channel.id }
        if (index < 0) {
            return listOf()
        }
        val mailChannel = mailChannels[index]
        val listOfBundle : MutableList<Bundle> = mutableListOf()

        // One bundle per story, kept in story order, each tagged with the requesting channel's id.
        mailChannel.stories.forEach { story ->
            listOfBundle.add(Bundle(
                    ).apply {
                    putLong("PARAM_MAIL_UID", story.uid)
                    putString("PARAM_MAIL_FOLDER", story.folder)

                    putBoolean("PARAM_MAIL_UNSEEN", story.unseen)
                    putString("PARAM_CHANNEL_ID", channel.id)
                })
        }
        return listOfBundle
    }

    override fun setChannelIndex(channel: ChannelItem, position: Int): Unit {
        // All bundles are rebuilt just to count stories, and an unknown channel gives 0, so
        // nothing changes.
        val size = buildStoryParams(channel).size
        // The index only moves forward and stays below the story count; for example, at index 1
        // with 3 stories, 2 is accepted but 0 and 3 are ignored.
        if (position > channel.index && position < size) {
            channel.index = position
        }
    }

    override fun getChannelCount(): Int {
        return channels.count()
    }

    override fun createFragment(channel: ChannelItem): MailChannelFragment {
        // Builds a new instance of the handler's class through its no-argument constructor; a
        // channel type missing from the map fails at the non-null assertion.
        return recipientHandlers[channel.channelType]!!.javaClass.getDeclaredConstructor().newInstance() as MailChannelFragment
    }

    /**
     * The position must lie in 0 until getChannelCount(), or the list lookup throws.
     */
    override fun getChannel(position: Int): ChannelItem = channels[position]

    override fun findChannel(id: String): ChannelItem? {
        return channels.find { it.id == id }
    }
}
