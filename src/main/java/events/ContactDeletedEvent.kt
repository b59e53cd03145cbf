package events

import br.com.obnelia.appmail.database.Contact

/**
 * Posted when a stored contact was removed.
 */
class ContactDeletedEvent(
    val contact: Contact
)
