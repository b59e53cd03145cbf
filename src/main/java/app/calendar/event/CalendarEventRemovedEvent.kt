package app.calendar.event

/**
 * Posted when a calendar event was deleted; event is the uid of the deleted event.
 */
class CalendarEventRemovedEvent(
    val event: String
)
