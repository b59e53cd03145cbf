package app.mail.events

/**
 * Posted when the outbox mail with localId starts sending.
 */
class SendingStateEvent(
    val localId: Long?,
    val isSending: Boolean
)
