/*
 * Represents a contact list row: a contact, a letter section header, an empty state or a favorites
 * header.
 */
package br.com.obnelia.appmail.model.recyclerview

import br.com.obnelia.appmail.database.Contact

class ItemContact(val type: Type) {

    enum class Type(val value:Int) {
        SECTION(0),
        CONTACT(1),
        EMPTY(2),
        SECTION_FAVORITE(3)
    }

    var contact: Contact? = null

    constructor(contact: Contact) : this(Type.CONTACT) {
        this.contact = contact
    }

    var letter: String? = null

    /**
     * The string constructor always makes a SECTION row. SECTION_FAVORITE and EMPTY rows come from
     * the primary constructor.
     */
    constructor(letter: String) : this(Type.SECTION) {
        this.letter = letter
    }
}
