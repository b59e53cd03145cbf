package events

/**
 * Posted when the download of an attachment failed.
 */
class DownloadFailEvent(
    val attachmentId: String
)
