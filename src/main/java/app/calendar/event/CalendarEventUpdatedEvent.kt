/*
 * EventBus payload holding the saved event; calendarEvent returns that same object.
 */
package app.calendar.event

import br.com.obnelia.appmail.model.calendar.CalendarEvent

/**
 * Posted when a calendar event was saved.
 */
class CalendarEventUpdatedEvent(
    val event: CalendarEvent
) {

    val calendarEvent: CalendarEvent
        get() = event
}
