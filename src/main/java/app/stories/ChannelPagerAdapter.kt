/*
 * Supplies one ViewPager2 page per channel. Each page is a StoryChannelFragment that shares the
 * same ChannelsResult and gets its channel index through its arguments bundle.
 */
package app.stories

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import mail.channels.data.ChannelsResult

class ChannelPagerAdapter(private val contentAdapter: ChannelsResult, fragment: Fragment) : FragmentStateAdapter(fragment) {
    override fun createFragment(position: Int): Fragment {
        val f = StoryChannelFragment(contentAdapter)
        val arguments = Bundle()
        // StoryChannelFragment reads this key back and uses channel 0 when the key is missing.
        arguments.putInt("arg_channel_position", position)
        f.arguments = arguments
        return f
    }

    override fun getItemCount(): Int {
        return contentAdapter.getChannelCount()
    }


}
