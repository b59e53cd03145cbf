/*
 * Holds an alert's title and message, plus actions that may each carry a url.
 */
package br.com.obnelia.appmail.model

data class RemoteAlertData(
    val title: String,
    val message: String,
    val actions: List<Action>
) {

    data class Action(
        val title: String,
        val highlight: Boolean,
        val url: String? = null
    )
}
