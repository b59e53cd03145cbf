/*
 * Builds its view in code: a FrameLayout, with a centered ProgressBar only when the expanded
 * argument is true.
 */
package app.box.view

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment

/**
 * The reading pager's page before its mails are attached: a loading indicator when the reading
 * fills the screen (expanded), an empty page in the list's side pane.
 */
class SinglePageFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val page = FrameLayout(inflater.context)
        // A fragment made without newInstance has no arguments, so the comparison with true is
        // false and the page stays empty.
        if (arguments?.getBoolean(EXPANDED) == true) {
            page.addView(ProgressBar(inflater.context), FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
        return page
    }

    companion object {
        private const val EXPANDED = "expanded"

        /**
         * The flag lives in arguments, which the framework keeps when it re-creates the fragment.
         */
        fun newInstance(expanded: Boolean) = SinglePageFragment().apply {
            arguments = Bundle().apply { putBoolean(EXPANDED, expanded) }
        }
    }
}
