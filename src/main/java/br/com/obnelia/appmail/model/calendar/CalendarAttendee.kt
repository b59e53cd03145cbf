/*
 * Serializable calendar attendee keyed by email, with an optional display name that defaults to
 * null.
 */
package br.com.obnelia.appmail.model.calendar

import java.io.Serializable

data class CalendarAttendee(
    val email: String,
    val name: String? = null
):Serializable
