/*
 * Passes AuthManager's activity class through unchanged, asking the manager on every call rather
 * than keeping the result.
 */
package routing

import android.app.Activity
import app.auth.AuthManager

/**
 * Picks the screen the app opens when no account is signed in: the login screen of the login
 * version in use (LoginActivity for V1, OAuthLoginActivity for V2 and V3), as the AuthManager
 * (OAuthLoginProvider) decides it.
 */
class AuthRouter(private val authManager: AuthManager) {

    fun getMainActivity(): Class<out Activity> = authManager.getActivityClass()
}
