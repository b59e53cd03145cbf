/*
 * Tells mailto links apart and extracts their address.
 */
package compose.webview

import android.net.Uri
import app.calendar.util.isValidEmail

class MailtoUri {
    companion object Factory {

    }

    fun isMailto(uri: Uri) = uri.scheme == "mailto" && getAddress(uri).isValidEmail()

    /**
     * Only the leading "mailto:" is removed, so a query such as ?subject=x stays in the returned
     * address.
     */
    fun getAddress(uri: Uri) = uri.toString().removePrefix("mailto:")

}
