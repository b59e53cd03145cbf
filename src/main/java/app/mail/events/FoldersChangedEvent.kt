package app.mail.events

import br.com.obnelia.appmail.model.Folder

/**
 * Posted when the content of these folders changed on the server.
 */
class FoldersChangedEvent(
    val folders: List<Folder>
)
