package app.mail.events

import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview

/**
 * Posted for each mail of folder removed from search results once the undo snackbar is gone.
 */
class DraftRemovedAllEvent(
    val mail: MailPreview,
    val folder: Folder
)
