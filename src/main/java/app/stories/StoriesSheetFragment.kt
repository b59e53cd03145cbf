/*
 * Shows every channel as a horizontally paged bottom sheet dialog. A BottomSheetBehavior on the
 * pager scales it while sliding and dismisses the dialog on collapse. The pager is built 200 ms
 * after the view exists, from the ChannelsResult and start position last given to setContent.
 * Child channel fragments call next and previous to move between channels, and next past the last
 * channel closes the sheet. On dismissal the callback receives the current ChannelsResult.
 */
package app.stories

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import app.stories.databinding.BottomSheetBinding
import mail.channels.data.ChannelsResult
import app.stories.util.ViewPagerHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.lang.ref.WeakReference

class StoriesSheetFragment(private var contentAdapter: ChannelsResult, private val onDismiss: (ChannelsResult) -> Unit) : StoriesSheetBase() {

    private lateinit var adapter: ChannelPagerAdapter
    private lateinit var binding: BottomSheetBinding
    private lateinit var behavior: BottomSheetBehavior<ViewPager2>
    /**
     * Read only when initPager runs, so setContent must come before that to choose the first
     * channel.
     */
    private var startPosition: Int = 0

    private fun initBottomSheet() {
        behavior = BottomSheetBehavior.from(binding.viewPager)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.isHideable = false
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                if (this@StoriesSheetFragment.isVisible) {
                    applySlideScale(slideOffset)
                }
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Collapsing closes the dialog, and expanding resumes the indicator of the visible
                // channel fragment.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) { dismiss() }
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    binding.viewPager.adapter?.let { adapter ->
                        adapter.getItemId(binding.viewPager.currentItem).let {
                            // FragmentStateAdapter tags each child as "f" plus its item id, and
                            // with the default ids that id equals the position.
                            val f = childFragmentManager.findFragmentByTag("f$it")
                            if (f is StoryNavigator) { f.onTouchDown() }
                        }
                    }
                }
            }
        })
    }

    private fun initPager() {
        val pager = binding.viewPager
        adapter = ChannelPagerAdapter(this.contentAdapter, this)
        pager.offscreenPageLimit = OFFSCREEN_LIMIT
        pager.adapter = adapter
        ViewPagerHelper.configure(pager)
        pager.setPageTransformer(DepthPageTransformer())
        pager.setCurrentItem(startPosition, false)
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Set once the pager settles on a page and cleared at each new drag. Only a drag that
            // goes idle without settling dismisses the sheet.
            private var isDragging: Boolean = false
            private val fragmentRef = WeakReference<StoriesSheetFragment>(this@StoriesSheetFragment)
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                val fragment = this.fragmentRef.get() ?: return
                if (state == ViewPager2.SCROLL_STATE_SETTLING) {
                    this.isDragging = true
                } else if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    this.isDragging = false
                } else if (fragment.isAdded && state == ViewPager2.SCROLL_STATE_IDLE && !this.isDragging) {
                    fragment.view?.postOnAnimation { this@StoriesSheetFragment.dismiss() }
                }
            }
        })
    }

    private fun applySlideScale(scale: Float) {
        var nScale = scale
        // slideOffset below 0.9 is held at 0.9, so 0.4 scales the pager to 90%, while a fully
        // expanded 1.0 keeps full size.
        if (nScale < 0.9f) { nScale = 0.9f }
        this.binding.viewPager.scaleX = nScale
        this.binding.viewPager.scaleY = nScale
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = BottomSheetBinding.bind(view)
        initBottomSheet()
        // initPager runs 200 ms later on the animation timeline, after initBottomSheet has already
        // set up the behaviour.
        binding.viewPager.postOnAnimationDelayed({ initPager() }, 200)
    }

    override fun setContent(position: Int, contentAdapter: ChannelsResult) {
        this.contentAdapter = contentAdapter
        this.startPosition = position
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return BottomSheetBinding.inflate(layoutInflater).root
    }

    override fun next() {
        this.binding.viewPager.let {
            when {
                // On the last channel, moving forward closes the sheet instead of wrapping around.
                it.currentItem + 1 >= this.adapter.itemCount -> { this@StoriesSheetFragment.dismiss() }
                it.adapter != null -> { it.setCurrentItem(it.currentItem + 1, true) }
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Hands back the ChannelsResult in use, which setContent may have replaced after
        // construction.
        this.onDismiss.invoke(this.contentAdapter)
    }

    override fun previous() {
        this.binding.viewPager.let {
            // On the first channel, going back does nothing.
            if (it.adapter != null && it.currentItem > 0) { it.setCurrentItem(it.currentItem - 1, true) }
        }
    }

    companion object {

        private const val OFFSCREEN_LIMIT = 2
    }
}
