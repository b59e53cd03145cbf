package app.mail.events

/**
 * Posted when the outbox mail with localId was sent or discarded.
 */
class OutboxRemoveEvent(
    val localId: Long
)
