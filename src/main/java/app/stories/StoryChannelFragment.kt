/*
 * Shows one channel's stories as an inner ViewPager2 with a segmented progress indicator.
 * onViewCreated reads the channel position from its arguments, builds a ContentPagerAdapter for
 * that channel and sizes the indicator to the page count. onStart then attaches this fragment as
 * segment listener and jumps to the channel's saved segment, while onStop detaches it and pauses.
 * Segment changes move the pager and record the choice on the ChannelItem. next, previous and a
 * finished animation hand off to the parent sheet at either end.
 */
package app.stories

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.calendar.viewmodel.ConfigViewModel
import app.stories.databinding.StoriesBinding
import mail.channels.model.ChannelItem
import mail.channels.data.ChannelsResult
import app.stories.util.ViewPagerHelper
import br.com.obnelia.app.mail.newsletter.ui.customs.NavigationStoriesIndicator

class StoryChannelFragment(private val contentAdapter: ChannelsResult) : Fragment(), NavigationStoriesIndicator.OnSegmentChangedListener, StoryNavigator {

    private lateinit var binding: StoriesBinding
    private lateinit var contentData: ChannelItem
    private lateinit var adapter: ContentPagerAdapter
    private val indicator: NavigationStoriesIndicator
    get() {
        return if (::binding.isInitialized)
            binding.indicator!!
        else
            NavigationStoriesIndicator(requireContext(), null)
    }

    private fun getParentNavigator(): StoriesNavigator? {
        return when(val parent = parentFragment) {
            is StoriesNavigator -> parent
            else -> null
        }
    }

    override fun onStart() {
        super.onStart()
        indicator.setOnSegmentChanged(this)
        if (isAdded) { indicator.goToSegment(contentData.segment) }
    }

    override fun reloadContent() {
        // Stores the inner pager's current page as this channel's index in the shared
        // ChannelsResult. Child TapFragments call this from their onStart.
        contentAdapter.setChannelIndex(contentData, binding.viewPager.currentItem)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = StoriesBinding.bind(view)
        val viewModel: ConfigViewModel = ViewModelProvider(requireActivity()).get(ConfigViewModel::class.java)
        indicator.setTheme(viewModel.config)
        val channel = arguments?.getInt("arg_channel_position", 0) ?: 0
        Log.d("onCreateView", "Render channel of position $channel")
        val item = contentAdapter.getChannel(channel)
        contentData = item
        adapter = ContentPagerAdapter(item, contentAdapter, this)
        binding.viewPager.adapter = adapter
        binding.viewPager.offscreenPageLimit = OFFSCREEN_LIMIT
        // Jumps to the saved segment on the next animation frame, without a scroll animation.
        binding.viewPager.postOnAnimation { binding.viewPager.setCurrentItem(item.segment, false) }
        ViewPagerHelper.configure(binding.viewPager)

        with(indicator) {
            segmentCount = adapter.itemCount
            // The listener is cleared here and attached only in onStart, so segment callbacks
            // arrive only while the fragment is started.
            setOnSegmentChanged(null)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return StoriesBinding.inflate(inflater).root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        indicator.pause()
        binding.viewPager.adapter = null
    }

    override fun next() {
        // With 5 segments, next on segment 4 moves to the next channel instead of advancing the
        // indicator.
        if (indicator.currentSegment + 1 == indicator.segmentCount) {
            getParentNavigator()?.next()
        } else {
            indicator.next()
        }
    }

    override fun previous() {
        // On the first segment the parent is asked for the previous channel, and the indicator is
        // still told to step back as well.
        if (indicator.currentSegment <= 0) {
            getParentNavigator()?.previous()
        }
        indicator.previous()
    }

    override fun onStop() {
        super.onStop()
        indicator.setOnSegmentChanged(null)
        indicator.pause()
    }

    override fun onSegmentChanged(segmentIndex: Int) {
        Log.d("OnSegmentChanged", "segmentIndex: $segmentIndex")
        this.contentData.selectSegment(segmentIndex)
        // The pager follows the indicator without animation.
        this.binding.viewPager.setCurrentItem(segmentIndex, false)
    }

    override fun onAnimationFinished() {
        indicator.pause()
        // When the indicator finishes its run, the sheet moves to the next channel.
        getParentNavigator()?.next()
    }

    override fun onTouchDown() {
        // Resumes the indicator; TapFragment calls this on release and calls onTouchUp, which
        // pauses, on press.
        indicator.resume()
    }

    override fun onTouchUp() {
        indicator.pause()
    }

    companion object {

        private const val OFFSCREEN_LIMIT = 2
    }
}
