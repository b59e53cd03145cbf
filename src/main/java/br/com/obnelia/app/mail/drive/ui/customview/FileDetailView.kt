/*
 * Shows a file's name and formatted size and reports taps through one listener: the whole view
 * sends null, and the two buttons send ATTACH or PREVIEW. showAnimated and hideAnimated play the
 * show_anim and hide_anim resources. They set the view VISIBLE when the show animation starts and
 * GONE only after the hide animation ends, so the motion is seen in both directions.
 */
package br.com.obnelia.app.mail.drive.ui.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.constraintlayout.widget.ConstraintLayout
import databinding.FileDetailBinding
import app.util.formatSize
import br.com.obnelia.appmail.R

class FileDetailView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet,
) : ConstraintLayout(context, attributeSet) {

    enum class Action {
        ATTACH, PREVIEW
    }

    private val binding = FileDetailBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * A null argument means the tap landed on the view itself rather than on either button.
     */
    private var actionListener: ((Action?) -> Unit)? = null

    init {
        binding.root.setOnClickListener { actionListener?.invoke(null) }
        binding.attachButton.setOnClickListener { actionListener?.invoke(Action.ATTACH)  }
        binding.previewButton.setOnClickListener { actionListener?.invoke(Action.PREVIEW) }
    }

    fun setOnActionListener(action: (Action?) -> Unit) {
        actionListener = action
    }

    fun bind(
        filename: String,
        size: Long,
    ) {
        binding.fileNameText.text = filename
        // formatSize takes a Double, so the byte count is widened before formatting.
        binding.fileSizeText.text = formatSize(size.toDouble())
    }

    fun showAnimated() {
        // Skipping when already visible avoids replaying the entrance on every call.
        if (visibility == VISIBLE) return

        val anim = AnimationUtils.loadAnimation(context, R.anim.show_anim)

        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                // Becoming visible at the start lets the entrance animation be seen.
                visibility = VISIBLE
            }

            override fun onAnimationEnd(animation: Animation) {
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })

        startAnimation(anim)
    }

    fun hideAnimated() {
        // Only GONE counts as hidden here, so an INVISIBLE view still plays the exit animation.
        if (visibility == GONE) return

        val anim = AnimationUtils.loadAnimation(context, R.anim.hide_anim)

        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                // Going GONE only at the end keeps the view on screen while the exit plays.
                visibility = GONE
            }

            override fun onAnimationRepeat(animation: Animation) {
            }

        })

        startAnimation(anim)
    }
}
