/*
 * Shows a cancel button and a confirm button and forwards each tap to a listener set by the
 * caller. show and hide skip the call when the view is already in that state.
 */
package br.com.obnelia.app.mail.drive.ui.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import databinding.PrevCancelBinding
import app.util.hide
import app.util.show

class PrevCancelView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet,
) : ConstraintLayout(context, attributeSet) {

    private val binding = PrevCancelBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Both listeners start null, so taps before they are set do nothing.
     */
    private var cancelListener: (() -> Unit)? = null
    private var confirmListener: (() -> Unit)? = null

    init {
        binding.cancelButton.setOnClickListener { cancelListener?.invoke() }
        binding.confirmButton.setOnClickListener { confirmListener?.invoke() }
    }

    fun setOnCancelListener(action: () -> Unit) {
        cancelListener = action
    }

    fun setOnConfirmListener(action: () -> Unit) {
        confirmListener = action
    }

    fun show() {
        // The cast routes to the app.util.show extension on View; calling show() here would hit
        // this member again.
        if (visibility == VISIBLE) return

        (this as android.view.View).show()
    }

    fun hide() {
        // Same cast as in show, so hide reaches the extension instead of recursing.
        if (visibility == GONE) return

        (this as android.view.View).hide()
    }

}
