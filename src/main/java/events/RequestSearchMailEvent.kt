package events

import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview

/**
 * Posted by the reader opened from search results when the user moves the mail to folder.
 */
class RequestSearchMailEvent(
    val folder: Folder,
    val mailPreview: MailPreview
)
