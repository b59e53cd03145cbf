/*
 * Holds the sess, dna and userAgent strings as one value object.
 */
package br.com.obnelia.appmail.model

data class LoginV3Data(
    val sess: String,
    val dna: String,
    val userAgent: String
)
