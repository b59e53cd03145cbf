package app.mail.events

import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview

/**
 * Posted for each mail of folder removed from a contact's mails once the undo snackbar is gone.
 */
class ContactAction(
    val mail: MailPreview,
    val folder: Folder
)
