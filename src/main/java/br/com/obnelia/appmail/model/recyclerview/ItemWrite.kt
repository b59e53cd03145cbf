/*
 * Models one row of the compose screen. Each secondary constructor fixes the Type and fills its
 * payload: an Account gives FROM, a single String gives SUBJECT, a String plus a flag gives BODY,
 * and an Attachment gives ATTACHMENT. A person list takes its Type from the caller. isLoading and
 * showRetry start false.
 */
package br.com.obnelia.appmail.model.recyclerview

import br.com.obnelia.appmail.model.Account
import br.com.obnelia.appmail.model.Attachment
import br.com.obnelia.appmail.model.Person

class ItemWrite(val type: Type) {

    constructor(from: Account) : this(Type.FROM) {
        this.from = from
    }

    constructor(persons: List<Person>, type: Type) : this(type) {
        this.persons = persons
    }

    constructor(subject: String) : this(Type.SUBJECT) {
        this.subject = subject
    }

    constructor(value: String, showExpandBtn: Boolean) : this(Type.BODY) {
        this.body = value
        this.showExpandBtn = showExpandBtn
    }

    constructor(attachment: Attachment) : this(Type.ATTACHMENT){
        this.attachment = attachment
    }

    var from: Account? = null
    /**
     * Starts as an empty list rather than null, so rows built without persons still expose an
     * empty list.
     */
    var persons: List<Person> = mutableListOf()
    var subject: String? = null
    var body: String? = null
    var attachment: Attachment? = null
    var isLoading = false
    var showRetry = false
    var showExpandBtn: Boolean? = null

    enum class Type(val value: Int) {
        FROM(0),
        TO(1),
        CC(2),
        BCC(3),
        SUBJECT(4),
        ATTACHMENT(5),
        BODY(6)
    }
}
