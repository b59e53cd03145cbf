/*
 * Holds the mail and the folder it left; mail is a second getter that returns the same mailPreview
 * object.
 */
package app.mail.events

import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview

/**
 * Posted when a mail left its folder (marked spam or not spam, or not found on the server). Lists
 * of that folder drop it.
 */
class MailReadEvent(
    val mailPreview: MailPreview,
    val folder: Folder
) {

    val mail: MailPreview
        get() = mailPreview
}
