/*
 * Base activity giving subclasses shared UI helpers: one non-cancelable loading dialog, one alert
 * at a time with coloured buttons, toasts, keyboard hiding, a progress bar and an app-settings
 * shortcut. Views and the network-status controller are looked up lazily on first use. Subclasses
 * must therefore set their content view before touching progressBar, the toolbar or controller.
 * The controller's event bus is registered in onResume and unregistered in onPause, and no dialog
 * is shown once the activity is finishing or destroyed.
 */
package app.mail.support

import android.content.DialogInterface
import android.content.Intent
import android.content.Intent.CATEGORY_DEFAULT
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import android.widget.Toast.LENGTH_SHORT
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.mail.log.AppLog
import app.mail.ui.NetworkStatusSnackbar
import app.network.NetworkService
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.custom.UOToolbar
import br.com.obnelia.appmail.requests.retrofit.UORequisitionCollection
import java.lang.ref.WeakReference
import org.koin.android.ext.android.getKoin

abstract class BaseActivity : AppCompatActivity() {

    companion object {
        private var requestCounter = 0

        // Returns the current counter value and advances it
        val nextId: Int
            get() {
                // Starting from 0, successive reads yield 0, 1, 2, leaving the counter one ahead
                // of the last value returned.
                val i = requestCounter
                requestCounter = i + 1
                return i
            }
    }

    /**
     * The loading dialog is held weakly, and currentDialog reads through this reference, so every
     * use goes through a null-safe call.
     */
    private var dialogRef: WeakReference<AlertDialog>? = null
    private var alertDialog: AlertDialog? = null
    private var positiveListener: DialogInterface.OnClickListener? = null
    private var negativeListener: DialogInterface.OnClickListener? = null

    /**
     * Each lazy lookup runs once. If it runs before setContentView, or the layout lacks the id or
     * holds another view type, null is cached for the activity's lifetime.
     */
    private val progressBarLazy: Lazy<ProgressBar?> = lazy { findProgressBar(this) }
    private val toolbar: Lazy<UOToolbar?> = lazy { findToolbar(this) }
    /**
     * The snackbar controller anchors to android.R.id.content and takes its NetworkService and
     * Handler from Koin when first read, which happens in onResume at the latest.
     */
    private val requestController: Lazy<NetworkStatusSnackbar> = lazy { createRequestController(this) }

    private var state: Int = -1

    private val currentDialog get() = dialogRef?.get()

    protected val progressBar get() = progressBarLazy.value

    private val uoToolbar get() = toolbar.value

    val controller get() = requestController.value

    private fun createRequestController(activity: BaseActivity) =
        NetworkStatusSnackbar(
            activity.findViewById(android.R.id.content),
            activity.getKoin().get(NetworkService::class, null, null),
            activity.getKoin().get(Handler::class, null, null)
        )

    private fun findProgressBar(activity: BaseActivity) =
        activity.findViewById<View>(R.id.progress) as? ProgressBar

    private fun findToolbar(activity: BaseActivity) =
        activity.findViewById<View>(R.id.boxToolbar) as? UOToolbar

    fun cancelRequests() {
        UORequisitionCollection.instance.cancel(this)
    }

    fun getColorCompat(color: Int): Int = ContextCompat.getColor(this, color)

    /**
     * Dismisses only a dialog that is still showing on a live activity; anything thrown is logged
     * instead of propagated.
     */
    fun dismissLoading() {
        try {
            if (currentDialog?.isShowing == true && !isFinishing && !isDestroyed) {
                currentDialog?.dismiss()
            }
        } catch (th: Throwable) {
            AppLog.error("hideLoadingDialog", "Error to hide the dialog", th)
        }
    }

    fun openAppSettings() {
        Intent(ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName")).run {
            addCategory(CATEGORY_DEFAULT)
            flags = FLAG_ACTIVITY_NEW_TASK
            startActivity(this)
        }
    }

    /**
     * Reuses a loading dialog that is already showing by only swapping its message; otherwise
     * builds a fresh non-cancelable dialog from uo_progress_dialog and shows it if the activity is
     * alive.
     */
    fun showLoadingDialog(msg: String) {
        val dialog = currentDialog

        if (dialog?.isShowing == true) {
            setDialogMessage(msg)
            return
        }

        dialogRef = WeakReference(
            AlertDialog.Builder(this)
                .setView(R.layout.uo_progress_dialog)
                .setCancelable(false)
                .create()
        )

        currentDialog?.setCancelable(false)

        if (!isFinishing && !isDestroyed) currentDialog?.show()

        // The message view exists only once show() has inflated the layout.
        setDialogMessage(msg)
    }

    /**
     * Looks up txtMessage in the dialog window's decor view; if the dialog is gone or that view is
     * not inflated, nothing changes.
     */
    private fun setDialogMessage(msg: String) {
        currentDialog?.let {
            val dialogView = it.window?.decorView
            val txtLoadingMessage = dialogView?.findViewById<TextView>(R.id.txtMessage)
            txtLoadingMessage?.text = msg
        }
    }

    fun showToast(msg: String, length: Int = LENGTH_SHORT) {
        if (!isFinishing && !isDestroyed) {
            Toast.makeText(this, msg, length).show()
        }
    }

    fun hideKeyboard() {
        currentFocus?.let { v ->
            val imm = getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }

    open fun hideProgress() {
        progressBar?.visibility = View.GONE
    }

    open fun showProgress() {
        progressBar?.visibility = View.VISIBLE
    }

    private fun noOpAlert() {}

    private fun noOpCancel() {}

    /**
     * Resolves string and colour resource ids, then delegates to showAlertDialog. Leaving
     * titleNegative null produces a dialog with only the positive button.
     */
    fun showAlertDialogResources(
        @StringRes title: Int,
        @StringRes message: Int,
        @StringRes titleNegative: Int? = null,
        negativeAction: () -> Unit = ::noOpAlert,
        @ColorRes negativeColor: Int? = null,
        @StringRes titlePositive: Int = R.string.ok_button,
        positiveAction: () -> Unit = ::noOpCancel,
        @ColorRes positiveColor: Int? = null,
    ) {
        // Missing colours fall back to R.color.dialog_button.
        showAlertDialog(
            title = getString(title),
            msg = getString(message),
            negativeText = titleNegative?.let { getString(it) },
            negativeAction = negativeAction,
            negativeColor = getColorCompat(negativeColor ?: R.color.dialog_button),
            positiveText = getString(titlePositive),
            positiveAction = positiveAction,
            positiveColor = getColorCompat(positiveColor ?: R.color.dialog_button)
        )
    }

    private fun noOpNegative() {}

    private fun noOpPositive() {}

    /**
     * Dismisses the alertDialog field, not the dialog argument, before running the caller's
     * action. An action that opens a new alert therefore finds the old one already dismissed.
     */
    private fun onPositiveClicked(positiveAction: () -> Unit, dialog: DialogInterface, which: Int) {
        alertDialog?.dismiss()
        positiveAction()
    }

    private fun onNegativeClicked(negativeAction: () -> Unit, dialog: DialogInterface, which: Int) {
        alertDialog?.dismiss()
        alertDialog?.cancel()
        negativeAction()
    }

    /**
     * Builds a non-cancelable alert whose buttons dismiss it before running their actions; a
     * negative button is added only when negativeText is non-null.
     */
    fun showAlertDialog(
        title: String,
        msg: String,
        negativeText: String? = null,
        negativeAction: () -> Unit = ::noOpNegative,
        negativeColor: Int = getColorCompat(R.color.dialog_button),
        positiveText: String = getString(R.string.ok_button),
        positiveAction: () -> Unit = ::noOpPositive,
        positiveColor: Int = getColorCompat(R.color.dialog_button)
    ) {
        val builder = AlertDialog.Builder(this)
            .setCancelable(false)
            .setMessage(msg)
            .setTitle(title)

        positiveListener = DialogInterface.OnClickListener { dialog, which ->
            onPositiveClicked(positiveAction, dialog, which)
        }

        builder.setPositiveButton(positiveText, positiveListener)

        negativeText?.let {
            negativeListener = DialogInterface.OnClickListener { dialog, which ->
                onNegativeClicked(negativeAction, dialog, which)
            }
            builder.setNegativeButton(it, negativeListener)
        }

        // Only one alert is kept: one still on screen is dismissed before its reference is
        // overwritten.
        alertDialog?.dismiss()

        alertDialog = builder.create()

        if (!isFinishing && !isDestroyed) {
            alertDialog?.show()
            // Button colours are applied after show(), since AlertDialog creates its buttons only
            // when shown and getButton returns null before that.
            alertDialog?.getButton(-2)?.setTextColor(negativeColor)
            alertDialog?.getButton(-1)?.setTextColor(positiveColor)
        }
    }

    /**
     * Runs when the activity handles a configuration change itself instead of being recreated, so
     * the toolbar learns of rotation here as well as in onStart.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateToolbarOrientation()
    }

    /**
     * Landscape sets portrait to false; every other orientation value, including undefined, sets
     * it to true.
     */
    private fun updateToolbarOrientation() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
            uoToolbar?.setPortrait(false)
        else
            uoToolbar?.setPortrait(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.info("ACTIVITY_RESUME", javaClass.simpleName)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes a loading dialog that is still attached, so it does not outlive the activity's
        // window.
        currentDialog?.dismiss()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with onResume so the controller receives events only while the activity is in the
        // foreground.
        controller.unregisterEventBus()
    }

    override fun onResume() {
        super.onResume()
        controller.registerEventBus()
        controller.scheduleStatusCheck()
    }

    override fun onStart() {
        // Runs on every start, including after a rotation that recreated the activity.
        updateToolbarOrientation()
        super.onStart()
    }
}
