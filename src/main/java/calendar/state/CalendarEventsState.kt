/*
 * Read-only queries that the day and week grids make, by date, for the events they draw.
 */
package calendar.state

import calendar.model.CalendarEvent2
import java.util.Date

/**
 * The loaded calendar events as the grids show them: the occurrences on one day, or in the seven
 * days from a date.
 */
interface CalendarEventsState {
    fun eventsOn(date: Date): List<CalendarEvent2>

    fun weekEvents(date: Date): List<CalendarEvent2>
}
