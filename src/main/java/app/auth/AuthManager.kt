/*
 * Contract only, with no state of its own: getActivityClass and getLoginVersion choose the login
 * screen, createHandler turns an AuthListener into the UrlInterceptor the login page uses, and the
 * OAuth flag is read and written through its getter and setter pair.
 */
package app.auth

import android.app.Activity
import androidx.fragment.app.FragmentManager
import app.account.AdditionalAccountLoginDialog
import app.mail.reading.AuthListener
import app.mail.reading.UrlInterceptor
import app.mail.support.BaseActivity

/**
 * The login service: which login version and screen the app uses, the login page's URLs and web
 * handler, and the dialog that adds another account. OAuthLoginProvider implements it.
 */
interface AuthManager {

    enum class LoginVersion { V1, V2, V3 }

    fun isOAuthEnabled(): Boolean

    fun setOAuthEnabled(enabled: Boolean)

    fun createHandler(listener: AuthListener): UrlInterceptor

    fun getLocalUrl(): String

    fun getServiceUrl(): String

    fun getActivityClass(): Class<out Activity>

    fun getLoginVersion(): LoginVersion

    fun showLoginDialog(
        activity: BaseActivity,
        listener: AdditionalAccountLoginDialog.LoginFinishedListener?,
        fragmentManager: FragmentManager
    )
}
