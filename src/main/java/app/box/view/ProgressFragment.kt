/*
 * Shows either a progress bar or a text label, chosen by a boolean in the fragment arguments. The
 * factory is the place that writes that boolean.
 */
package app.box.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.ui.binding.ProgressLabelBinding

class ProgressFragment : Fragment() {
    private lateinit var binding: ProgressLabelBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View {
        // Missing arguments or a missing key both give false, which shows the label.
        val showProgress = arguments?.getBoolean("show_progress", false) ?: false
        binding = ProgressLabelBinding.inflate(layoutInflater).apply {
            if (showProgress) {
                progressBar.visibility = View.VISIBLE
                label.visibility = View.GONE
            } else {
                progressBar.visibility = View.GONE
                label.visibility = View.VISIBLE
            }
        }
        return binding.root
    }

    companion object Factory {
        fun newInstance(showProgress: Boolean): ProgressFragment {
            return ProgressFragment().apply {
                // The flag lives in the arguments bundle, which the fragment keeps when the system
                // recreates it, so the same mode comes back.
                arguments = Bundle().apply {
                    putBoolean("show_progress", showProgress)
                }
            }
        }
    }
}
