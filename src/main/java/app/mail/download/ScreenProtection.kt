/*
 * Decides whether the screen should be protected. That happens only when the device has a secure
 * lock screen, the PROTECT_ACTIVE preference is on, and the in-memory bypass is not set. The
 * preference persists, while the bypass lives only in the single instance and starts false.
 */
package app.mail.download

import android.app.KeyguardManager
import android.content.Context
import br.com.obnelia.appmail.AppMail
import app.prefs.PreferenceKey

class ScreenProtection private constructor(
    private var bypassed: Boolean = false
) {
    var isProtectActive: Boolean
        get() = AppMail.preferences.getBoolean(
            PreferenceKey.PROTECT_ACTIVE, false
        )
        set(value) {
            AppMail.preferences.setBoolean(
                PreferenceKey.PROTECT_ACTIVE, value
            )
        }

    fun isKeyguardSecure(
        context: Context
    ) : Boolean = (context.getSystemService(
            Context.KEYGUARD_SERVICE
        ) as? KeyguardManager)?.isKeyguardSecure() ?: false

    fun shouldProtect(context: Context): Boolean =
        this.isKeyguardSecure(context) &&
        !this.bypassed &&
        this.isProtectActive

    fun setBypassed(value: Boolean) {
        this.bypassed = value
    }

    companion object {
        val instance: ScreenProtection by lazy {
            ScreenProtection()
        }
    }
}
