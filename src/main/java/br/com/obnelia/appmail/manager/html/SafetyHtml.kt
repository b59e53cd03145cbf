/*
 * Bundles a list of tag rules with a list of protocol rules.
 */
package br.com.obnelia.appmail.manager.html

data class SafetyHtml(
    val tags: List<Tag>,
    val protocols: List<Protocol>
)
