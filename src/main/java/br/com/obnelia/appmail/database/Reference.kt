/*
 * Serializable pointer to a message by account email, folder and uid, with a send type. The
 * four-argument constructor leaves id null.
 */
package br.com.obnelia.appmail.database

import java.io.Serializable

@Suppress("ConstructorParameterNaming")
class Reference(
    val id: Long? = null,
    val email: String,
    val folder: String,
    val uid: Int,
    val sendType: String,
) : Serializable {
    constructor(email: String, folder: String, uid: Int, sendType: String) : this(null, email, folder, uid, sendType)
}
