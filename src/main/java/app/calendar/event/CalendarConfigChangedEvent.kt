package app.calendar.event

import br.com.obnelia.appmail.model.calendar.CalendarConfig

/**
 * Posted when the calendar settings changed.
 */
class CalendarConfigChangedEvent(
    val config: CalendarConfig
)
