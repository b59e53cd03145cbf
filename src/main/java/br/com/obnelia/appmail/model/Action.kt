/*
 * Pairs a title with a link target, read from the JSON field link_to.
 */
package br.com.obnelia.appmail.model

import com.google.gson.annotations.SerializedName

data class Action(val title: String, @SerializedName("link_to") val linkTo: String)
