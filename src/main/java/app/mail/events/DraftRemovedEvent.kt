package app.mail.events

/**
 * Posted when the local draft with localId was removed.
 */
class DraftRemovedEvent(
    val localId: Long
)
