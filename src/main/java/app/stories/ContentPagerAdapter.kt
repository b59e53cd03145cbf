/*
 * Pages through the stories of one channel. The ChannelsResult builds the argument bundles once,
 * and each page is a new fragment from the same source, given the bundle at its position.
 */
package app.stories

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import mail.channels.model.ChannelItem
import mail.channels.data.ChannelsResult

class ContentPagerAdapter(private val contentData: ChannelItem, private val contentAdapter: ChannelsResult, fragment: Fragment) : FragmentStateAdapter(fragment) {

    private val items = contentAdapter.buildStoryParams(contentData)

    override fun createFragment(position: Int): Fragment {
        val f = contentAdapter.createFragment(contentData)
        f.arguments = items[position]
        return f
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
