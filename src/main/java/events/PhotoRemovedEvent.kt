package events

/**
 * Posted when the photo of the account email changed or was removed.
 */
class PhotoRemovedEvent(
    val email: String
)
