/*
 * segment reads index and selectSegment overwrites it, so startIndex and endIndex follow. With
 * index 2, startIndex is 3 and endIndex is 2.
 */
package mail.channels.model

/**
 * A stories channel as the sheet pages it: [index] is the story reached so far, which moves
 * on while the channel is watched.
 */
class ChannelItem(val id: String, val channelType: ChannelType, var index: Int) {

    val segment: Int get() = index

    fun selectSegment(segment: Int) {
        index = segment
    }

    /** First story still unseen after this visit. */
    fun startIndex() = index + 1

    /** The story the visit ended on, now seen. */
    fun endIndex() = index
}
