/*
 * Runs the last startup steps once user info has arrived. It asks for the notification permission
 * when needed, shows at most one alert about the account, then saves account details and opens
 * onboarding or the box screen, finishing itself. Control passes from onUserInfoLoaded to
 * stepCheckNotificationPermission, then showUserInfoAlerts, then saveAndProceed. While the
 * permission prompt is open, onPermissionGranted holds the continuation.
 */
package app.mail.support

import android.Manifest
import android.content.Intent
import app.account.AccountManager
import app.mail.log.AppLog
import app.prefs.PreferenceKey
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.BoxActivity
import br.com.obnelia.appmail.OnBoardingActivity
import br.com.obnelia.appmail.model.UserInfo
import br.com.obnelia.appmail.requests.retrofit.UOUserInfoRequest
import androidx.activity.result.contract.ActivityResultContracts

abstract class StartupActivity :
    BaseActivity(),
    UOUserInfoRequest.Listener {

    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            onPermissionResult(granted)
        }

    /**
     * Holds the step to resume after the permission prompt; it starts as a no-op.
     */
    private var onPermissionGranted: () -> Unit = ::noOp

    /**
     * A false statusOk wins even when quota is ending. The quota warning shows only if it was not
     * already shown for this email; otherwise the flow proceeds without a dialog. Each alert
     * proceeds only from its OK button.
     */
    private fun showUserInfoAlerts(data: UserInfo, activity: StartupActivity) {
        val showedQuotaIsEnding = AccountManager.isShowedQuotaIsEnding(data.mainAccount.email)
        if (!data.statusOk) {
            activity.showAlertDialog(
                title = "Alerta",
                msg = "É possível que alguns e-mails não tenham sido listados. Não se preocupe, o problema é temporário e está sendo tratado.",
                positiveAction = { activity.saveAndProceed(activity, data) }
            )
        } else if (data.quotaIsEnding && !showedQuotaIsEnding) {
            activity.showAlertDialog(
                title = "Alerta",
                msg = "Sua caixa está ficando sem espaço. Você pode deixar de enviar e receber e-mails.",
                positiveAction = { activity.dismissQuotaWarning(activity, data) }
            )
        } else {
            activity .saveAndProceed(activity, data)
        }
    }

    private fun StartupActivity.saveAndProceed(activity: StartupActivity, data: UserInfo) {
        activity.saveAccountInfo(data)
        openNextScreen()
    }

    /**
     * Quota is ending here, so saveAndProceed leaves the flag alone; setting it afterwards keeps
     * the warning from repeating for this email.
     */
    private fun StartupActivity.dismissQuotaWarning(activity: StartupActivity, data: UserInfo) {
        saveAndProceed(activity, data)
        AccountManager.setShowedQuotaIsEnding(data.mainAccount.email, true)
    }

    private fun openNextScreen() {
        // Onboarding opens until ONBOARDING_FINISH is true, which defaults to false when unset.
        if (!AppMail.preferences.getBoolean(PreferenceKey.ONBOARDING_FINISH, false)) {
            startActivity(Intent(this, OnBoardingActivity::class.java))
        } else {
            startActivity(Intent(this, BoxActivity::class.java))
        }
        // This activity finishes in both cases, so back does not return to it.
        finish()
    }

    /**
     * Stores the permission result for the current account and runs the
     * pending onPermissionGranted callback.
     */
    private fun onPermissionResult(granted: Boolean) {
        AccountManager.setNotificationEnabled(AccountManager.getCurrentEmail(), granted)
        // The pending step runs whether or not permission was granted.
        onPermissionGranted()
    }

    private fun noOp() = Unit

    private fun saveAccountInfo(data: UserInfo) {
        AccountManager.setUserName(data.mainAccount.email, data.mainAccount.displayName)
        data.mainAccount.internalEmail?.let {
            AccountManager.setInternalEmail(data.mainAccount.email, it)
        }

        // Clearing the flag once quota is no longer ending lets the warning show again the next
        // time space runs low.
        if (!data.quotaIsEnding && AccountManager.isShowedQuotaIsEnding(data.mainAccount.email)) {
            AccountManager.setShowedQuotaIsEnding(data.mainAccount.email, false)
        }
    }

    fun onUserInfoLoaded(userInfo: UserInfo) {
        stepCheckNotificationPermission {
            showUserInfoAlerts(userInfo, this)
        }
    }

    /**
     * Requests POST_NOTIFICATIONS when it is missing and notifications were not
     * disabled for the current account; otherwise runs [onProceed] directly.
     */
    private fun stepCheckNotificationPermission(onProceed: () -> Unit) {
        AppLog.debug("stepCheckNotificationPermission", "checking notification permission")
        // True when the stored value is true or unset; a false stored after an earlier denial
        // skips the request.
        val notificationPreviouslyEnabled = AccountManager.getNotificationEnabled(AccountManager.getCurrentEmail()) != false
        val missing = !hasPermissions(PermissionType.POST_NOTIFICATION)
        if (missing && PermissionType.POST_NOTIFICATION.permissions.isNotEmpty() && notificationPreviouslyEnabled) {
            onPermissionGranted = onProceed
            permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            onProceed()
        }
    }
}
