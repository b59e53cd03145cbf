package events

import br.com.obnelia.appmail.database.Contact

/**
 * Posted when a stored contact changed (matched by email and account email).
 */
class ContactEditedEvent(
    val contact: Contact
)
