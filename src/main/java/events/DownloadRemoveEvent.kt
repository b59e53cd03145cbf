package events

/**
 * Posted when downloaded attachments were removed.
 */
class DownloadRemoveEvent(
    val attachmentIds: List<String>
)
