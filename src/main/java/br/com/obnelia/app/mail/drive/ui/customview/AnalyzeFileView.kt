/*
 * Shows a file name with an animated progress bar that counts up and, once the bar reaches full,
 * hides the action button and schedules the view to hide a second later. show starts a 3 s
 * decelerating animation toward 90% or 100%. animateToComplete cancels that animation and runs a
 * 300 ms one over the remaining distance. Every frame of either animation writes a 0–1 fraction
 * into the progress bar and then calls updateVisibility, which is where the completion check
 * lives.
 */
package br.com.obnelia.app.mail.drive.ui.customview

import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.DecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import databinding.AnalyzeFileBinding
import app.util.hide
import app.util.show
import br.com.obnelia.app.mail.drive.data.FileData

class AnalyzeFileView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet,
) : ConstraintLayout(context, attributeSet) {
    
    private val binding = AnalyzeFileBinding.inflate(LayoutInflater.from(context), this, true)
    
    /**
     * Kept so animateToComplete can stop the running animation before starting its own.
     */
    private var animator: ValueAnimator? = null
    /**
     * Both listeners stay null until set, so taps or hides before that do nothing.
     */
    private var clickListener: (() -> Unit)? = null
    private var hideListener: (() -> Unit)? = null
    
    init {
        binding.actionButton.setOnClickListener {
            clickListener?.invoke()
        }
    }
    
    private fun updateVisibility() = binding.apply {
        // The action button is GONE once the bar reports full and VISIBLE otherwise, re-evaluated
        // on every animation frame.
        binding.actionButton.visibility = when {
            progressBar.progress >= 1.0F -> {
                // Hide the view a second after the progress has completed
                Handler(Looper.getMainLooper()).postDelayed({
                    hide()
                    if (this@AnalyzeFileView.visibility == VISIBLE) {
                        hideListener?.invoke()
                    }
                }, 1000)
                GONE
            }
            else -> VISIBLE
        }
    }

    fun setOnActionListener(action: () -> Unit) {
        clickListener = action
    }

    fun setOnHiddenListener(action: () -> Unit) {
        hideListener = action
    }
    
    fun show(full: Boolean, fileData: FileData?) {
        // Returning early while visible keeps a second call from restarting the animation.
        if (visibility == VISIBLE) return
        
        // A non-full run stops at 90, leaving the remaining 10 for animateToComplete to fill.
        val targetValue = when (full) {
            true -> 100F
            else -> 90F
        }
        
        fileData?.let { data ->
            binding.fileNameText.text = data.name
        }
    
        show()

        binding.progressBar.progress

        animator = ValueAnimator.ofFloat(targetValue).apply {
            interpolator = DecelerateInterpolator()
            duration = 3000L
            addUpdateListener { animator ->
                binding.progressBar.progress = (animator.animatedValue as? Float ?: 0f) / 100F
                this@AnalyzeFileView.updateVisibility()
            }
            start()
        }
    }
    
    fun hide() {
        // The cast makes the call resolve to the app.util.hide extension on View instead of this
        // member, which would call itself.
        if (visibility == GONE) return

        (this as android.view.View).hide()
    }

    fun animateToComplete() {
        binding.apply {
            val lastValue = this.progressBar.progress
            // The remaining distance on the 0–100 scale; at 0.9 this gives 10, so frames move the
            // bar from 0.9 toward 1.0.
            val targetValue = (1 - lastValue) * 100F

            // A bar already at or past full has nothing left to animate.
            if (targetValue <= 0) return@apply

            animator?.removeAllListeners()
            // Cancelling first stops the earlier animation from writing progress at the same time
            // as the new one.
            animator?.cancel()
            animator = ValueAnimator.ofFloat(targetValue).apply {
                interpolator = DecelerateInterpolator()
                duration = 300L
                addUpdateListener { animator ->
                    progressBar.progress = (lastValue + ((animator.animatedValue as? Float ?: 0f) / 100F))
                    this@AnalyzeFileView.updateVisibility()
                }
                start()
            }
        }
    }

    companion object
}
