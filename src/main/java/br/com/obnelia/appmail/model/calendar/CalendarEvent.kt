/*
 * Holds one calendar event as a serializable value and flattens it into a CalendarEventModel row
 * for a given email account. Dates become epoch milliseconds, the optional recurrence rule's
 * collections become comma-joined strings, and the reminder code becomes a minute count.
 */
package br.com.obnelia.appmail.model.calendar

import util.newCalendar
import br.com.obnelia.appmail.database.CalendarEventModel
import br.com.obnelia.appmail.features.calendar.data.CalendarEventColor
import java.io.Serializable
import java.util.Date
import java.util.TimeZone

data class CalendarEvent(
    val uid: String,
    val name: String,
    val dateStart: Date,
    val dateEnd: Date,
    val allDay: Boolean,
    val description: String,
    val rawDescription: String,
    val attendees: List<CalendarAttendee>,
    val rule: CalendarRule?,
    val meeting: Boolean,
    val owner: Boolean,
    val organizer: String? = null,
    val reminder: String?,
    val color: CalendarEventColor? = null,
    val location: String? = null
) : Serializable {

    fun toModel(email: String): CalendarEventModel {

        fun Date.convertToUTC(): Long {
            val calendar = newCalendar().apply {
                time = this@convertToUTC
                timeZone = TimeZone.getTimeZone("UTC")
            }
            return calendar.timeInMillis
        }

        val dateStartModel = dateStart.convertToUTC()
        val dateEndModel = dateEnd.convertToUTC()
        // A null rule makes this and the three rule fields below null.
        val dateRuleEndModel = rule?.end?.convertToUTC()
        // For example, the values {1, 3} give "1,3", in the set's iteration order.
        val ruleDaysModel = rule?.frequencyValues?.joinToString(separator = ",")
        val ruleFrequencyModel = rule?.frequency?.name
        // Each excluded date is stored as its epoch milliseconds, so dates at 1000 and 2000 ms
        // give "1000,2000".
        val ruleDateSkipModel = rule?.excludedDates?.joinToString(separator = ",") {
            it.time.toString()
        }
        // Only these five codes map to minutes, so "1h" gives 60. Any other text, or null, leaves
        // the model without a reminder.
        val reminderModel = when(reminder) {
            "1m" -> 1
            "5m" -> 5
            "15m" -> 15
            "30m" -> 30
            "1h" -> 60
            else -> null
        }
        // The arguments are positional, so their order must follow the model constructor's
        // parameters.
        return CalendarEventModel(
            uid,
            email,
            name,
            description,
            dateStartModel,
            dateEndModel,
            allDay,
            dateRuleEndModel,
            ruleFrequencyModel,
            ruleDaysModel,
            ruleDateSkipModel,
            reminderModel
        )
    }

}
