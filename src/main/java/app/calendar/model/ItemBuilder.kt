/*
 * buildItems covers a date range and includes empty days unless includeEmpty is false; toItem maps
 * one event on a given day, and EventList treats its null as the event not showing that day.
 */
package app.calendar.model

import br.com.obnelia.appmail.model.calendar.CalendarEvent
import java.util.Calendar
import java.util.Date

/**
 * Builds the agenda rows (month sections, events and empty days) for a range of days.
 */
interface ItemBuilder {

    fun buildItems(
        dateStart: Date,
        dateEnd: Date,
        events: List<CalendarEvent>,
        includeEmpty: Boolean = true
    ): List<SchedulerItem>

    fun toItem(event: CalendarEvent, calendar: Calendar): SchedulerItem?

    fun searchItems(dateStart: Date, dateEnd: Date, events: List<CalendarEvent>, query: String?): List<SchedulerItem>
}
