/*
 * Returns the receiver unchanged when it is non-null and an empty string when it is null.
 */
package br.com.obnelia.appmail.util

fun String?.toEmptyStringIfNull(): String = this ?: ""
