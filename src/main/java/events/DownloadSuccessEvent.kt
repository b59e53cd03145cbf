package events

/**
 * Posted when the download of an attachment finished with a file.
 */
class DownloadSuccessEvent(
    val attachmentId: String
)
