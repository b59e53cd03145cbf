/*
 * Overlays next, previous and open buttons on a story screen. Next and previous are forwarded to
 * getStoryFragment() only while this fragment is resumed. Each of those two buttons also gets its
 * own listener from createTouchListener. The open button starts StoryNewsActivity.
 */
package app.box.view

import app.stories.TapFragment
import app.ui.binding.StoryNavigationBinding
import br.com.obnelia.appmail.StoryNewsActivity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class StoryNavigationFragment : TapFragment() {

    private lateinit var binding: StoryNavigationBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // This local value shadows the field; the field is assigned later in onViewCreated by
        // binding the same root.
        val binding = StoryNavigationBinding.inflate(layoutInflater)
        // Renders the root into a hardware layer.
        binding.root.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        return binding.root
    }

    private fun onNextClicked(view: View) {
        // Taps that arrive when the fragment is not resumed are ignored, and a null story fragment
        // makes the call a no-op.
        if (isResumed) {
            getStoryFragment()?.next()
        }
    }

    private fun onPrevClicked(view: View) {
        if (isResumed) {
            getStoryFragment()?.previous()
        }
    }

    private fun onOpenStoryClicked(view: View) {
        // open story
        startActivity(Intent(context, StoryNewsActivity::class.java))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = StoryNavigationBinding.bind(view)
        binding.nextButton.setOnClickListener(::onNextClicked)
        binding.previousButton.setOnClickListener(::onPrevClicked)

        binding.nextButton.setOnTouchListener(createTouchListener())
        binding.previousButton.setOnTouchListener(createTouchListener())

        binding.openStoryButton.setOnClickListener(::onOpenStoryClicked)
    }
}
