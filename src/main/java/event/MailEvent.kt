package event

/**
 * A mail queued for sending under id; the undo snackbar follows the screen it came from.
 */
abstract class MailEvent(
    val id: Long
)
