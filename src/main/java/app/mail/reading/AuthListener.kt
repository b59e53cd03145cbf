/*
 * Two outcomes of sign-in: failure carries an Error, success carries nothing.
 */
package app.mail.reading

import br.com.obnelia.appmail.model.error.Error

/**
 * Told by the login page's UrlInterceptor how the sign-in ended.
 */
interface AuthListener {
    fun onAuthError(error: Error)
    fun onLoginComplete()
}
