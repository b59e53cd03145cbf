/*
 * Shows a warning for a file flagged as a threat or as not supported, with two buttons whose
 * clicks go to caller-set listeners. bind chooses the message pattern and secondary button text
 * from the style and status pair, and the title from the status alone. show and hide delegate to
 * the shared View extensions only when the visibility would change.
 */
package br.com.obnelia.app.mail.drive.ui.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import databinding.CompromisedFileBinding
import app.util.hide
import app.util.show
import br.com.obnelia.appmail.R
import br.com.obnelia.app.mail.drive.data.FileStatus

class CompromisedFileView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet,
) : ConstraintLayout(context, attributeSet) {

    enum class Style {
        PREVIEW, ATTACH
    }

    private val binding = CompromisedFileBinding.inflate(LayoutInflater.from(context), this, true)

    private var primaryClickListener: (() -> Unit)? = null
    private var secondaryClickListener: (() -> Unit)? = null

    init {
        binding.primaryButton.setOnClickListener { primaryClickListener?.invoke() }
        binding.secondaryButton.setOnClickListener { secondaryClickListener?.invoke() }
    }

    fun setOnPrimaryClickListener(action: () -> Unit) {
        primaryClickListener = action
    }

    fun setOnSecondaryClickListener(action: () -> Unit) {
        secondaryClickListener = action
    }

    fun bind(
        filename: String,
        style: Style,
        status: FileStatus?,
    ) {
         // Only three style and status pairs have their own text; for example PREVIEW with
         // NOT_SUPPORTED, or any null status, falls to fallback_message with preview_action.
         val (pattern, button) = when {
            style == Style.ATTACH && status == FileStatus.THREAT -> R.string.attach_threat_message to R.string.attach_action
            style == Style.PREVIEW && status == FileStatus.THREAT -> R.string.preview_threat_message to R.string.preview_action
            style == Style.ATTACH && status == FileStatus.NOT_SUPPORTED -> R.string.attach_not_supported_message to R.string.attach_action
            else -> R.string.fallback_message to R.string.preview_action
         }

        // Only NOT_SUPPORTED gets its own title, so THREAT and null both show threat_title.
        val message = when (status) {
            FileStatus.NOT_SUPPORTED -> R.string.not_supported_title
            else -> R.string.threat_title
        }

        binding.titleText.setText(message)
        // The file name fills the pattern's format argument.
        binding.messageText.text = context.getString(pattern, filename)
        binding.secondaryButton.text = context.getString(button)
    }

    fun show() {
        // The cast makes the call reach the app.util extension rather than this member, which
        // would call itself.
        if (visibility == VISIBLE) return

        (this as android.view.View).show()
    }

    fun hide() {
        if (visibility == GONE) return

        (this as android.view.View).hide()
    }

}
