/*
 * Carries one mail to delete; mail and mailPreview give back the same object.
 */
package app.mail.events

import br.com.obnelia.appmail.model.MailPreview

/**
 * Posted by the reader opened from a contact when the user confirms a delete.
 */
class RequestDeleteContactMailEvent(
    val mailPreview: MailPreview
) {

    val mail: MailPreview
        get() = mailPreview
}
