/*
 * Gson model holding one string that is read from the JSON field code.
 */
package br.com.obnelia.appmail.model

import com.google.gson.annotations.SerializedName

data class SessionToken(@SerializedName("code") val code: String)
