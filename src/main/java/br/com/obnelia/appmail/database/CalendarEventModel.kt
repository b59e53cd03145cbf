/*
 * Immutable value holder for one calendar event: identifiers, start and end as Long values, an
 * all-day flag, optional recurrence fields and a reminder.
 */
package br.com.obnelia.appmail.database

data class CalendarEventModel(
    val uid: String,
    val email: String,
    val name: String,
    val description: String?,
    val dateStart: Long,
    val dateEnd: Long,
    val allDay: Boolean,
    val ruleEnd: Long?,
    val ruleFrequency: String?,
    val ruleFrequencyValue: String?,
    val ruleExcludedDates: String?,
    val reminder: Int?
)
