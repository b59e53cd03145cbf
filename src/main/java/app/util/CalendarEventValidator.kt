/*
 * Decides whether a calendar event falls on a day: every date first goes through dayOf, then a
 * single event is matched by its start-to-end range and a recurring one by its start, end,
 * excluded dates and frequency values.
 */
package app.util

import app.calendar.util.calendarOfDay
import br.com.obnelia.appmail.model.calendar.CalendarEvent
import br.com.obnelia.appmail.model.calendar.CalendarFrequency
import java.util.Calendar
import java.util.Date

/**
 * Evaluates an event's recurrence locally: whether the event takes place on a given day.
 */
interface CalendarEventValidator {

    /** True when the event (or one of its occurrences) falls on the day of [date]. */
    fun occursOn(event: CalendarEvent, date: Date): Boolean

    /** The same check, with the arguments in the order the list builder passes them. */
    fun occursAt(date: Date, event: CalendarEvent): Boolean = occursOn(event, date)
}

class CalendarEventValidatorImpl : CalendarEventValidator {

    private fun dayOf(date: Date): Calendar = calendarOfDay(date, true)

    override fun occursOn(event: CalendarEvent, date: Date): Boolean {
        val day = dayOf(date)
        val start = dayOf(event.dateStart)
        val rule = event.rule

        if (rule == null) {
            // A single event occurs on every day from its start day to its end day.
            val end = dayOf(event.dateEnd)
            return !day.before(start) && !day.after(end)
        }

        // A recurring event never occurs before its start day or after the rule's end day; the end
        // day itself still matches.
        if (day.before(start)) return false
        rule.end?.let { if (day.after(dayOf(it))) return false }
        // Excluded dates go through dayOf too and are compared by millis, so they are matched on
        // the same footing as the day being tested.
        if (rule.excludedDates.any { dayOf(it).timeInMillis == day.timeInMillis }) return false

        val values = rule.frequencyValues
        return when (rule.frequency) {
            // A daily rule may carry the weekdays it is limited to. Weekdays are numbered as the
            // form's RepeatSection numbers them: Calendar.DAY_OF_WEEK minus one (0 is Sunday).
            CalendarFrequency.DAILY -> values.isEmpty() || day[Calendar.DAY_OF_WEEK] - 1 in values
            CalendarFrequency.WEEKLY ->
                day[Calendar.DAY_OF_WEEK] - 1 in values.ifEmpty { setOf(start[Calendar.DAY_OF_WEEK] - 1) }
            // With no values, the start's day of month is used: a start on the 31st matches only
            // months that have a 31st.
            CalendarFrequency.MONTHLY ->
                day[Calendar.DAY_OF_MONTH] in values.ifEmpty { setOf(start[Calendar.DAY_OF_MONTH]) }
            // Example: a start on 1 March 2023 gives day-of-year 60, which resolves to March 1 in
            // 2023, so March 1 of 2024 (day 61) still matches.
            CalendarFrequency.YEARLY ->
                // Day-of-year values count days in the start's year, so each is matched by its
                // month and day there, whatever the leap years.
                values.ifEmpty { setOf(start[Calendar.DAY_OF_YEAR]) }.any { dayOfYear ->
                    val date = (start.clone() as Calendar).apply { set(Calendar.DAY_OF_YEAR, dayOfYear) }
                    day[Calendar.MONTH] == date[Calendar.MONTH] &&
                        day[Calendar.DAY_OF_MONTH] == date[Calendar.DAY_OF_MONTH]
                }
        }
    }
}
