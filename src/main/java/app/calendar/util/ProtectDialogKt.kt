/*
 * Shows a dialog explaining how to turn off device protection, and its confirm button launches the
 * system screen for setting a new password, with launch failures logged instead of thrown.
 */
package app.calendar.util

import android.app.admin.DevicePolicyManager
import android.content.Intent
import app.mail.log.Logger
import app.mail.support.BaseActivity
import br.com.obnelia.appmail.R

/**
 * This function open dialog explain disable protect device and open 'settings'
 */
fun BaseActivity.showProtectDisableDialog() {
    // The two message points are joined with a blank line between them, and openSetNewPassword is
    // passed as the positive action.
    showAlertDialog(
        getString(R.string.title_dialog_disable_protect_device),
        getString(R.string.message_dialog_disable_protect_device_point1) + "\n\n" +
            getString(R.string.message_dialog_disable_protect_device_point2),
        negativeText = getString(R.string.cancel),
        positiveText = getString(R.string.button_dialog_disable_protect_device),
        positiveAction = { openSetNewPassword() }
    )
}

private fun BaseActivity.openSetNewPassword() {
    try {
        val configIntent = Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD)
        // startActivity throws when no activity handles this action, so the catch below stops the
        // app from crashing.
        startActivity(configIntent)
    } catch (err: Exception) {
        Logger.instance.error("ConfigActivity::protectDisable", "not open config", err)
    }
}
