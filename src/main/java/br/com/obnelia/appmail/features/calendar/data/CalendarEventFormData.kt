/*
 * Mutable data class holding one calendar event's form values; every property has a default, so an
 * empty instance can be built and filled in step by step.
 */
package br.com.obnelia.appmail.features.calendar.data

import br.com.obnelia.appmail.model.calendar.CalendarAttendee
import br.com.obnelia.appmail.model.calendar.CalendarRule
import java.util.Date

data class CalendarEventFormData(
    var name: String = "",
    var dateStart: Date = Date(),
    var dateEnd: Date = Date(),
    var allDay: Boolean = false,
    var description: String = "",
    var rawDescription: String = "",
    var attendees: List<CalendarAttendee> = listOf(),
    var rule: CalendarRule? = null,
    var meeting: Boolean = false,
    var owner: Boolean = false,
    var organizer: String = "",
    var reminder: String? = null,
    var location: String? = null,
    var color: CalendarEventColor? = null
)
