/*
 * Serializable contact record with a mutable favorite flag; asPerson keeps only the email and
 * name.
 */
package br.com.obnelia.appmail.database

import br.com.obnelia.appmail.model.Person

import java.io.Serializable

class Contact(val email: String, val name: String, val accountEmail: String, var isFavorite: Boolean): Serializable {

    fun asPerson(): Person = Person(this.email, this.name)
}
