/*
 * Names an HTML tag together with the attribute names listed for it.
 */
package br.com.obnelia.appmail.manager.html

data class Tag(
    val name: String,
    val attributes: List<String>,
)
