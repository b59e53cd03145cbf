package app.calendar.event

import br.com.obnelia.appmail.model.calendar.CalendarEvent

/**
 * Posted when a calendar event was created.
 */
class CalendarEventAddedEvent(
    val event: CalendarEvent
)
