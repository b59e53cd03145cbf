/*
 * A singleton exposing one preference flag. The flag is read from and written to the app
 * preferences on every access, with no cached copy.
 */
package app.mail.download

import br.com.obnelia.appmail.AppMail
import app.prefs.PreferenceKey

class PaymentSchedulerSettings private constructor() {

    var isSchedulerPaymentActive: Boolean
        get() {
            // The flag defaults to true when it has never been set.
            return AppMail.preferences.getBoolean(
                PreferenceKey.SCHEDULER_PAYMENT_ACTIVE, true)
        }
        set(isActive) = AppMail.preferences.setBoolean(
            PreferenceKey.SCHEDULER_PAYMENT_ACTIVE, isActive)

    companion object {

        val instance by lazy { createInstance() }

        private fun createInstance(): PaymentSchedulerSettings {
            return PaymentSchedulerSettings()
        }
    }
}
