package br.com.obnelia.appmail.model

import app.calendar.util.sectionKey
import app.calendar.util.stringToColor
import java.io.Serializable

/**
 * Entidade que representa uma pessoa
 *
 * @param email email desta pessoa
 * @param name nome desta pessoa, opcional
 */

class Person(
    val email: String,
    val name: String? = null
) : Serializable {

    /**
     * Equality uses only the email, so the same address with different names is equal. hashCode
     * must stay in step with this.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Person) {
            this.email == other.email
        } else {
            false
        }
    }

    /**
     * Cor calculada a partir do [displayName]
     */
    val color: Int
        get() = displayName.stringToColor()

    /**
     * Nome ou email da pessoa
     *
     * Quando tem nome é o nome,
     * senão é o email
     */
    val displayName: String
        get() = if (!name.isNullOrEmpty()) name else email

    /**
     * Caractere inicial calculado a partir do nome e do email
     */
    val firstChar: String
        get() {
            // The name, or nothing when null, goes before the email, so a present name decides the
            // key.
            return ("${name ?: ""}$email").sectionKey()
        }

    override fun hashCode(): Int {
        return email.hashCode()
    }

    override fun toString(): String {
        return email
    }
}
