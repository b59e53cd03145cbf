/*
 * Wraps one event; id reads through to the event's id each time.
 */
package app.calendar3

import calendar.model.CalendarEvent2

/**
 * One row of the all-day events list.
 */
class AllDayEventItem(val event: CalendarEvent2) {
    val id: String
        get() = event.id
}
