/*
 * An onboarding page fragment that must be built through newInstance, which stores the page's kind
 * in its arguments. onCreateView reads the kind back and fills the title and text views from it,
 * so the arguments are the only state the page has.
 */
package stories

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import br.com.obnelia.appmail.R

/** One onboarding page: the title and text of its [StoryType]. */
class StoriesNavigator : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.onboarding_page, container, false)
        // The stored ordinal indexes values(), so reordering StoryType changes which page a saved
        // fragment shows; requireArguments throws if no arguments were set.
        val type = StoryType.values()[requireArguments().getInt(ARG_STORY_TYPE)]
        view.findViewById<TextView>(R.id.onboardingTitle).setText(type.title)
        view.findViewById<TextView>(R.id.onboardingText).setText(type.description)
        return view
    }

    companion object {
        private const val ARG_STORY_TYPE = "story_type"

        fun newInstance(type: StoryType) = StoriesNavigator().apply {
            // The kind goes into arguments rather than a field, because the system recreates
            // fragments with the empty constructor and their saved arguments.
            arguments = Bundle().apply { putInt(ARG_STORY_TYPE, type.ordinal) }
        }
    }
}
