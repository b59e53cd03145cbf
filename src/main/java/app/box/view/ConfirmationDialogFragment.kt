/*
 * Shows a full-height bottom dialog asking the user to turn on screen protection, with four
 * buttons wired in onViewCreated. Confirm checks for a secure keyguard: without one it shows the
 * protect-disable dialog and stays open; with one it marks protection active. Retry marks
 * protection inactive with a failure message. Both of those results dismiss, cancel the pending
 * reminder and show an alert on the host. Cancel and close instead dismiss and schedule the
 * reminder.
 */
package app.box.view

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.mail.support.BaseActivity
import br.com.obnelia.appmail.R
import app.ui.binding.IncludedPanelBinding
import app.mail.download.LockAlertReminder
import app.mail.download.ScreenProtection
import app.calendar.util.showProtectDisableDialog
import org.koin.android.ext.android.getKoin

class ConfirmationDialogFragment : androidx.fragment.app.DialogFragment() {
    private lateinit var binding: IncludedPanelBinding

    /**
     * Resolved from Koin on first use, under a lock, then reused.
     */
    private val service: LockAlertReminder by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get(LockAlertReminder::class, null, null)
    }

    // MARK: Private

    private fun getHostActivity() = activity as? BaseActivity

    private fun onCancel() {
        dismiss()
        // Leaving without a choice schedules the reminder rather than cancelling it.
        service.scheduleReminder()
    }

    private fun showResult(success: Boolean, message: String) {
        var screenProttection = ScreenProtection.instance
        // The stored flag follows the button: true from confirm, false from retry.
        screenProttection.isProtectActive = success
        dismiss()
        service.cancelReminder()
        // The alert appears only when the host is a BaseActivity; its title is left empty.
        getHostActivity()?.showAlertDialog(
            title = "",
            msg = message,
            positiveText = getString(R.string.general_button_ok)
        )
    }

    // MARK: Button Click

    private fun onCancelClick(view: View) {
        this.onCancel()
    }

    private fun onConfirmClick(view: View) {
        val context = ScreenProtection.instance
        // On a device without a secure keyguard, the flag and the reminder are left unchanged and
        // this dialog stays open.
        if (!context.isKeyguardSecure(requireContext())) {
            // If the context is not a BaseActivity, the cast gives null and nothing is shown.
            val dialog = this.context as? BaseActivity
            dialog?.showProtectDisableDialog()
        } else {
            val successMesage =
                this.getString(R.string.security_alert_activation_successfully_enabled)
            this.showResult(true, successMesage)
        }
    }

    private fun onRetryClick(view: View) {
        val errorMesage =
            this.getString(R.string.security_alert_activation_failed)
        this.showResult(false, errorMesage)

    }

    private fun onCloseClick(view: View) {
        this.onCancel()
    }

    // MARK: Lifecycle

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Inflates with the fragment's own inflater and without the container; the binding field
        // is set later in onViewCreated.
        return IncludedPanelBinding.inflate(this.layoutInflater).root;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = IncludedPanelBinding.bind(view);

        binding.included.secondaryButton.setOnClickListener { view -> this.onCancelClick(view) }
        binding.included.primaryButton.setOnClickListener { view -> this.onConfirmClick(view) }
        binding.included.tertiaryButton.setOnClickListener { view -> this.onRetryClick(view) }
        binding.included.closeButton.setOnClickListener { view -> this.onCloseClick(view) }
    }

    // MARK: Style

    override fun getTheme(): Int {
        return R.style.FullHeightBottomDialogTheme
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The theme style is also passed as the window animation style.
        dialog.window?.setWindowAnimations(R.style.FullHeightBottomDialogTheme)
        return dialog
    }
}
