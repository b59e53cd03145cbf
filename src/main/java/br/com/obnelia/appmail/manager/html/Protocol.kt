/*
 * Pairs a tag and attribute with the values allowed in it.
 */
package br.com.obnelia.appmail.manager.html

data class Protocol(
    val tag: String,
    val attribute: String,
    val allows: List<String>
)
