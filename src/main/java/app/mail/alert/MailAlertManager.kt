/*
 * Decides whether to show a dialog about sending mail, based on the account's plan and Firebase
 * Remote Config flags. guardSend checks the plan, a freemium flag read once at construction and
 * the account's send permission, then either shows a blocking notice or runs the caller's
 * completion. sendMail records a plan metric and, for freemium accounts with the alert flag on,
 * shows a notice at most once per configured number of days, storing the show time through
 * AccountManager. Both paths build notices with SendMailNoticeFactory, and dialog buttons lead to
 * openLink, which tracks a metric and opens a URI.
 */
package app.mail.alert

import android.content.Context
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentManager
import app.account.AccountManager
import app.box.view.InfoDialogFragment
import app.calendar.util.UriOpener
import app.mail.analytics.FirebaseTracker
import app.mail.analytics.Screen
import app.mail.download.RemoteConfigLoader
import app.mail.log.AppLog
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.util.Date
import java.util.concurrent.TimeUnit

class MailAlertManager(
    context: Context,
    private val accountManager: AccountManager,
    private val configManager: RemoteConfigLoader,
    private val metrics: FirebaseTracker
) {
    private val mailHelper = SendMailNoticeFactory(context, configManager)

    /**
     * Fixed for the life of this instance, so later Remote Config updates do not change what
     * guardSend sees.
     */
    private val freemiumFlag: Boolean

    init {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        var verifyFreemium: Boolean? = null
        // The value is only read when the key itself is present in remote config
        if (remoteConfig.getKeysByPrefix("func_verify_freemium").contains("func_verify_freemium")) {
            // getKeysByPrefix can also return longer keys that share the prefix, which is why the
            // exact key is checked with contains first.
            val configValue = remoteConfig.getValue("func_verify_freemium")
            try {
                verifyFreemium = configValue.asBoolean()
            } catch (error: IllegalArgumentException) {
                AppLog.warn("GET_CONFIG", "don't convert value -> boolean", error)
            }
        }
        // A missing key or a value that cannot become a boolean leaves verifyFreemium null, which
        // falls back to false.
        freemiumFlag = verifyFreemium ?: false
    }

    enum class PlanType(val value: String) {
        PREMIUM("premium"),
        FREEMIUM("freemium");

        companion object {
            /**
             * Matching ignores case and falls back to PREMIUM: "FREEMIUM" becomes "freemium" and
             * maps to FREEMIUM, while "basic" or an empty string maps to PREMIUM.
             */
            fun fromValue(value: String): PlanType {
                val lowercaseValue = value.lowercase()

                return values().find { it.value == lowercaseValue } ?: PREMIUM
            }
        }
    }

    /**
     * Returns AccountManager.hasDebts for the current email; when it is true, sendMail and
     * guardSend pick the debt notices instead of the hire notices.
     */
    private fun isPremium(): Boolean {
        val email = AccountManager.getCurrentEmail()
        return AccountManager.hasDebts(email)
    }

    private fun currentPlan(): PlanType {
        return PlanType.fromValue(value = AccountManager.getProfile(
            email = accountManager.getCurrentEmail())
        )
    }

    /**
     * The metric is tracked before the link is opened. Any exception while parsing or opening is
     * logged and swallowed, so a bad link does nothing beyond the metric.
     */
    private fun openLink(activity: ComponentActivity, link: String?, metric: String?) {
        metric?.let { event -> metrics.trackEvent(Screen.NONE, event) }

        try {
            UriOpener.open(activity, Uri.parse(link))
        } catch (error: Exception) {
            AppLog.error("showAlert", "Error to parse link: $link", error)
        }
    }

    private fun showAlert(
        activity: ComponentActivity,
        supportManager: FragmentManager,
        data: InfoDialogFragment.Data
    ) {
        InfoDialogFragment.newInstance(
            supportManager,
            data,
            { onAlertPositive(activity, data) },
            { onAlertNegative(activity, data) }
        )
    }

    private fun onAlertPositive(
        activity: ComponentActivity,
        data: InfoDialogFragment.Data
    ) {
        openLink(activity, data.primaryLink, data.primaryMetric)
    }

    private fun onAlertNegative(
        activity: ComponentActivity,
        data: InfoDialogFragment.Data
    ) {
        // No metric is passed, so only the positive button is tracked.
        openLink(activity, data.secondaryLink, null)
    }

    fun sendMail(activity: ComponentActivity, supportManager: FragmentManager) {
        val email = AccountManager.getCurrentEmail()
        metrics.trackEvent(Screen.LISTA_DE_EMAILS, "list_mail_${currentPlan().value}")

        val remoteConfig = FirebaseRemoteConfig.getInstance()
        var showAlertEnabled: Boolean? = null
        // Unlike freemiumFlag, this flag is read on every call, so a config change applies without
        // a new instance. A missing or non-boolean value counts as off.
        if (remoteConfig.getKeysByPrefix("func_alert_block_send_mail").contains("func_alert_block_send_mail")) {
            val configValue = remoteConfig.getValue("func_alert_block_send_mail")
            try {
                showAlertEnabled = configValue.asBoolean()
            } catch (error: IllegalArgumentException) {
                AppLog.warn("GET_CONFIG", "don't convert value -> boolean", error)
            }
        }
        if ((showAlertEnabled ?: false) && currentPlan() == PlanType.FREEMIUM) {
            val lastTime = AccountManager.getLastShowedAlertBlockSendMailTime(email)
            val intervalConfig = FirebaseRemoteConfig.getInstance()
            var interval: Long? = null
            if (intervalConfig.getKeysByPrefix("alert_block_send_mail_interval")
                    .contains("alert_block_send_mail_interval")) {
                val configValue = intervalConfig.getValue("alert_block_send_mail_interval")
                try {
                    interval = configValue.asLong()
                } catch (error: IllegalArgumentException) {
                    AppLog.warn("GET_CONFIG", "don't convert value -> long", error)
                }
            }
            // A missing or non-numeric interval means one day.
            val days = interval ?: 1L
            val today = Date().time

            // With a 3-day interval and the last alert 2 days ago, last + 3 days is still after
            // now, so nothing is shown or tracked.
            if (lastTime + TimeUnit.DAYS.toMillis(days) > today) {
                return
            }

            val info = if (isPremium()) {
                mailHelper.createSendMailDebtNotice()
            } else {
                mailHelper.createSendMailHireNotice()
            }
            showAlert(activity, supportManager, info)

            // The time is stored only after the dialog is requested, so any call within the
            // interval returns early at the check above.
            AccountManager.setLastShowedAlertBlockSendMailTime(email)
            metrics.trackEvent(Screen.NONE, "comunicado_envio_bloqueado")
        }
    }

    fun guardSend(
        activity: ComponentActivity,
        supportManager: FragmentManager,
        completion: (() -> Unit)?
    ) {
        val email = AccountManager.getCurrentEmail()
        val isEnabled = AccountManager.isFuncSendMailEnabled(email)

        // All three conditions must hold. A premium plan, a false flag or an account with send
        // mail enabled falls through to the completion.
        val shouldBlock = currentPlan() == PlanType.FREEMIUM
                && freemiumFlag
                && !isEnabled

        if (shouldBlock) {
            val info = if (isPremium()) {
                mailHelper.createBlockedDebtsNotice()
            } else {
                mailHelper.createBlockedHireNotice()
            }
            showAlert(activity, supportManager, info)

            metrics.trackEvent(Screen.NONE, "alert_envio_bloqueado")
            return
        }

        // The completion runs only when sending is not blocked, and a null completion does
        // nothing.
        completion?.invoke()
    }
}
