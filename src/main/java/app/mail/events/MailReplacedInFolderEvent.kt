/*
 * Carries the updated mail and its folder, with mail as another getter for the same mailPreview.
 */
package app.mail.events

import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview

/**
 * Posted after a mail changed in place (read, unread, starred). Lists of that folder replace their
 * copy.
 */
class MailReplacedInFolderEvent(
    val mailPreview: MailPreview,
    val folder: Folder
) {

    val mail: MailPreview
        get() = mailPreview
}
