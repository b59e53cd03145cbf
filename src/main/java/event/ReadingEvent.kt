package event

/**
 * A mail sent from the reading screen (reply or forward).
 */
class ReadingEvent(id: Long) : MailEvent(id)
