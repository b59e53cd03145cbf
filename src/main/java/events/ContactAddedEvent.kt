package events

import br.com.obnelia.appmail.database.Contact

/**
 * Posted when a contact was stored.
 */
class ContactAddedEvent(
    val contact: Contact
)
