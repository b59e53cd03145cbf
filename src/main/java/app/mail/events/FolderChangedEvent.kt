package app.mail.events

/**
 * Posted when new mail arrived in folderName of the account email.
 */
class FolderChangedEvent(
    val folderName: String,
    val email: String
)
