/*
 * Holds one mail to delete; mail is another getter for the same mailPreview.
 */
package app.mail.events

import br.com.obnelia.appmail.model.MailPreview

/**
 * Posted by the reader opened from search results when the user confirms a delete.
 */
class RequestDeleteSearchMailEvent(
    val mailPreview: MailPreview
) {

    val mail: MailPreview
        get() = mailPreview
}
