package event

/**
 * A mail sent from the mail list.
 */
class MailListEvent(id: Long) : MailEvent(id)
