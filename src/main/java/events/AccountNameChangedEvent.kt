package events

/**
 * Posted when the sender name of the account email changed.
 */
class AccountNameChangedEvent(
    val email: String,
    val displayName: String
)
