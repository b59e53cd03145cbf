/*
 * A read-only view: neither sender nor uid can be reassigned through it.
 */
package br.com.obnelia.appmail.model.access

import br.com.obnelia.appmail.model.Person

/**
 * Gives a message's sender and its integer uid.
 */
interface MailAccess {
    val sender: Person

    val uid: Int
}
