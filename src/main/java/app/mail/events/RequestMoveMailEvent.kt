/*
 * Carries the target folder and the mail; targetFolder and mail just return folder and
 * mailPreview, the same objects.
 */
package app.mail.events

import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview

/**
 * Posted by the reader opened from the mail list when the user moves the mail to folder.
 */
class RequestMoveMailEvent(
    val folder: Folder,
    val mailPreview: MailPreview
) {

    val mail: MailPreview
        get() = mailPreview

    val targetFolder: Folder
        get() = folder
}
