package app.mail.events

import br.com.obnelia.appmail.model.access.FolderAccess
import br.com.obnelia.appmail.model.access.MailAccess

/**
 * Posted when a notification action marked the mail of folder as read.
 */
class NotificationSetAsReadMailEvent(
    val folder: FolderAccess,
    val mail: MailAccess
)
