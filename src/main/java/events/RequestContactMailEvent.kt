package events

import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview

/**
 * Posted by the reader opened from a contact when the user moves the mail to folder.
 */
class RequestContactMailEvent(
    val folder: Folder,
    val mailPreview: MailPreview
)
