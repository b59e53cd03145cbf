/*
 * Internal data-class implementation of MailAccess that pairs a uid with its sender, and equality
 * compares both.
 */
package br.com.obnelia.appmail.model.access

import br.com.obnelia.appmail.model.Person

internal data class MailAccessImpl(
    override val uid: Int,
    override val sender: Person
): MailAccess
