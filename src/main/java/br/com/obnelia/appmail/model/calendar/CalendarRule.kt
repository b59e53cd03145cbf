/*
 * Describes how an event repeats: frequency, its values, optional end date and skipped dates.
 */
package br.com.obnelia.appmail.model.calendar

import java.io.Serializable
import java.util.Date

class CalendarRule(
    var frequency: CalendarFrequency,
    var frequencyValues: Set<Int>,
    val end: Date? = null,
    val excludedDates: MutableList<Date>
) : Serializable
