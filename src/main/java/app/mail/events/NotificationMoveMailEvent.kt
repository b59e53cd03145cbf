package app.mail.events

import br.com.obnelia.appmail.model.access.FolderAccess
import br.com.obnelia.appmail.model.access.MailAccess

/**
 * Posted when a notification action took the mail out of folder (spam or delete).
 */
class NotificationMoveMailEvent(
    val folder: FolderAccess,
    val mail: MailAccess
)
