/*
 * Converts contacts between the app's model Person and the request/response form, in which the
 * display name is Base64-encoded and the email passes unchanged. Outgoing data goes from Contact
 * through asPerson to toRequest, and lists are then wrapped in SyncRequest or UpdateRequest.
 * Incoming lists are decoded through fromResponse. DeleteRequest needs only the email addresses.
 */
package br.com.obnelia.appmail.requests.retrofit.data

import br.com.obnelia.appmail.database.Contact
import app.calendar.util.decodeBase64
import app.calendar.util.encodeBase64

class ContactData {

    data class Person

    constructor(val email: String,
                val name: String?)

    object Mapper {
        // A null name skips decoding and stays null. The list overload below maps each person in
        // order.
        fun fromResponse(person: Person): br.com.obnelia.appmail.model.Person =
            br.com.obnelia.appmail.model.Person(
                email = person.email,
                name = person.name?.let { it.decodeBase64() }
            )

        fun toRequest(person: br.com.obnelia.appmail.model.Person): Person =
            Person(
                email = person.email,
                name = person.name?.let { it.encodeBase64() }
            )


        fun fromResponse(persons: List<Person>): List<br.com.obnelia.appmail.model.Person> =
            persons.map { fromResponse(it) }


        fun toRequest(contact: Contact): Person =
            toRequest(contact.asPerson())

        fun toRequest(contacts: List<Contact>): List<Person> =
            contacts.map { toRequest(it) }


        fun toSyncRequest(contacts: List<Contact>) =
            SyncRequest(toRequest(contacts))

        fun toUpdateRequest(contacts: List<Contact>) =
            UpdateRequest(toRequest(contacts))
    }

    data class SyncRequest

    constructor(val contacts: List<Person>)


    class UpdateRequest

    constructor(val contacts: List<Person>)


    data class DeleteRequest

    constructor(val emails: List<String>)
}
