/*
 * Models one entry in the search results: a mail preview, a contact, a text suggestion, or a row
 * with no payload whose Type alone gives its meaning. Each secondary constructor fixes the type
 * and fills one payload; the others stay null.
 */
package br.com.obnelia.appmail.model.recyclerview

import br.com.obnelia.appmail.database.Contact
import br.com.obnelia.appmail.model.MailPreview

data class ItemSearch(val type: Type) {

    constructor(mailPreview: MailPreview) : this(Type.MAIL) {
        this.mailPreview = mailPreview
    }

    constructor(contactInfo: Contact) : this(Type.CONTACT_INFO) {
        this.contactInfo = contactInfo
    }

    constructor(valueSuggestion: String) : this(Type.SUGGESTION) {
        this.valueSuggestion = valueSuggestion
    }

    enum class Type(val value: Int) {
        MAIL(0),
        TAB_MAIL(1),
        CONTACT_INFO(2),
        LOAD(3),
        FAIL(4),
        MSG(5),
        SUGGESTION(6),
    }

    var mailPreview: MailPreview? = null
    var contactInfo: Contact? = null
    var valueSuggestion: String? = null

    /**
     * Two items are equal only when their types match. For MAIL, CONTACT_INFO and SUGGESTION, the
     * uid, email or text must also match. Other types compare equal on type alone, so two LOAD
     * items are equal.
     */
    override fun equals(other: Any?): Boolean {
        if(other !is ItemSearch) return super.equals(other)
        if(other.type != type) return false
        return when(type) {
            Type.MAIL -> other.mailPreview?.uid == mailPreview?.uid
            Type.CONTACT_INFO -> other.contactInfo?.email == contactInfo?.email
            Type.SUGGESTION -> other.valueSuggestion == valueSuggestion
            else -> true
        }
    }

    override fun hashCode(): Int {
        return mailPreview?.uid?.and(type.value)?.and(super.hashCode()) ?: 0
    }
}
