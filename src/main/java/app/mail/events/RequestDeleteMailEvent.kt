/*
 * Carries the single mail to delete; mail only returns mailPreview unchanged.
 */
package app.mail.events

import br.com.obnelia.appmail.model.MailPreview

/**
 * Posted by the reader opened from the mail list when the user confirms a delete.
 */
class RequestDeleteMailEvent(
    val mailPreview: MailPreview
) {

    val mail: MailPreview
        get() = mailPreview
}
