package events

/**
 * Posted when the download of an attachment started.
 */
class DownloadBeginEvent(
    val attachmentId: String
)
