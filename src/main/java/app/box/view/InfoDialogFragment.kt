/*
 * Shows a modal dialog with a title, a message whose links can be tapped, a primary button, an
 * optional secondary button and a close button. The companion factory builds the fragment and
 * shows it in one call. Each button first dismisses the dialog and then runs its own optional
 * callback. Data and callbacks are held in constructor fields rather than in fragment arguments.
 */
package app.box.view

import android.app.Dialog
import android.os.Bundle
import android.text.Spanned
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.ui.binding.ActionDialogBinding
import br.com.obnelia.appmail.R

/**
 * Any callback may be null, in which case its button only closes the dialog.
 */
class InfoDialogFragment(
    private val data: Data,
    private val primaryAction: (() -> Unit)?,
    private val secondaryAction: (() -> Unit)?,
    private val tertiaryAction: (() -> Unit)?
) : DialogFragment() {

    /** The system's constructor when it recreates the dialog, which then closes (onCreate). */
    constructor() : this(Data("", SpannedString(""), ""), null, null, null)

    /**
     * The content is a Spanned so link spans reach the message view intact. A null secondaryText
     * hides the secondary button.
     */
    data class Data(
        val title: String,
        val content: Spanned,
        val primaryText: String,
        val primaryLink: String? = null,
        val primaryMetric: String? = null,
        val secondaryText: String? = null,
        val secondaryLink: String? = null,
        val secondaryMetric: String? = null
    )

    private lateinit var binding: ActionDialogBinding

    /**
     * This is null when the fragment has no dialog, and then the background call in onCreateView
     * is skipped.
     */
    private val dialogWindow
        get() = dialog?.window

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dialogWindow?.setBackgroundDrawableResource(R.drawable.transparent_backround)
        binding = ActionDialogBinding.inflate(inflater, container, false)
        // Each listener is set before the texts are filled, and the close button is wired to the
        // tertiary callback.
        binding.primaryButton.setOnClickListener(::onPrimaryButtonClick)
        binding.secondaryButton.setOnClickListener(::onSecondaryButtonClick)
        binding.closeButton.setOnClickListener(::onTertiaryButtonClick)

        binding.headingText.text = data.title
        binding.messageText.apply {
            text = data.content
            // Without LinkMovementMethod, URL spans in the content are drawn as links but do not
            // react to taps.
            movementMethod = LinkMovementMethod.getInstance()
        }
        binding.primaryButton.text = data.primaryText

        // When secondaryText is null the button is hidden, and the null text set on the next line
        // leaves it empty.
        binding.secondaryButton.isGone = data.secondaryText == null
        binding.secondaryButton.text = data.secondaryText

        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated dialog has lost its data and actions, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.apply {
            // Back presses and touches outside do not close the dialog, so only the three buttons
            // (or recreation) dismiss it.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // The width is 85% of the screen width, truncated; for example, 1080 px gives 918 px, with
        // the height wrapping the content.
        val width = (resources.displayMetrics.widthPixels * 0.85).toInt()
        dialog!!.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun onPrimaryButtonClick(view: View) {
        // Dismissing before invoking the callback means the dialog is already closing even if the
        // action throws or opens another screen.
        dismiss()
        primaryAction?.invoke()
    }

    private fun onSecondaryButtonClick(view: View) {
        dismiss()
        secondaryAction?.invoke()
    }

    private fun onTertiaryButtonClick(view: View) {
        dismiss()
        tertiaryAction?.invoke()
    }


    companion object Factory {
        /**
         * The fragment is shown at once under a fixed tag and returned, so the caller can keep it
         * to dismiss it later.
         */
        fun newInstance(
            supportFragmentManager: FragmentManager,
            data: Data,
            primaryAction: (() -> Unit)? = null,
            secondaryAction: (() -> Unit)? = null,
            tertiaryAction: (() -> Unit)? = null,
        ): InfoDialogFragment {
            val fragment = InfoDialogFragment(
                data,
                primaryAction,
                secondaryAction,
                tertiaryAction
            )
            fragment.show(supportFragmentManager, "info_description_dialog")
            return fragment
        }
    }
}
