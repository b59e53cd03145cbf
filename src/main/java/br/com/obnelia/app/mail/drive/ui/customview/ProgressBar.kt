/*
 * Draws a horizontal fill whose width is the progress fraction times the measured track width, and
 * swaps among progress, empty and complete child views by range. Setting progress caps values
 * above 1 and redraws at once. The real track width arrives from a one-shot layout listener, and
 * until then a default width is used.
 */
package br.com.obnelia.app.mail.drive.ui.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import databinding.ProgressBarBinding
import br.com.obnelia.appmail.R

class ProgressBar @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet,
) : ConstraintLayout(context, attributeSet) {

    var progress: Float = 0f
        set(value) {
            // Values above 1 are capped, so 1.3 is stored as 1; values below 0 are stored
            // unchanged.
            field = if (value > 1f) 1f else value

            updateViews()
        }

    /**
     * Used until the first layout reports the real width.
     */
    private var trackWidth = 1000

    private val binding = ProgressBarBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
            trackWidth = width
            updateViews()
        } else {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {

                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int,
                ) {
                    // Removing the listener on its first call means only the first layout sets
                    // trackWidth, so later resizes do not update it.
                    v.removeOnLayoutChangeListener(this)

                    trackWidth = v.width
                    updateViews()
                }

            })
        }

        // Runs on both branches so the initial progress of 0 is applied before any layout happens.
        updateViews()
    }

    private fun updateViews() {
        // The numbers are View.VISIBLE (0) and View.GONE (8): 0.5 shows all three views, 0.9995
        // hides complete, and 0 or less shows only complete.
        val (progress, empty, complete) = when {
            this.progress >= 0.999 -> Triple(0, 0, 8)
            this.progress <= 0F -> Triple(8, 8, 0)
            else -> Triple(0, 0, 0)
        }

        binding.progressView.visibility = progress
        binding.emptyView.visibility = empty

        binding.completeView.visibility = complete

        val tintColor = when {
            // Tinting waits for exactly 1.0, so 0.9995 is drawn in the in-progress colour.
            this.progress >= 1.0F -> R.color.progress_complete
            else -> R.color.progress_in_progress
        }

        binding.progressView.background.setTint(context.getColor(tintColor))

        val params = binding.progressView.layoutParams
        // For example, 0.9 on a 1000-pixel track gives a width of 900.
        params.width = (this.progress * trackWidth).toInt()

        // Assigning the params back is what makes the new width take effect.
        binding.progressView.layoutParams = params
    }
}
