/*
 * Pairs a sort order name with a flag that reverses it.
 */
package br.com.obnelia.appmail.model

data class MailListSortOptionData(
    val orderType: String,
    val reverse: Boolean
)
