/*
 * Event and day clicks must be implemented, and both may get a null date; the error-row action
 * defaults to doing nothing.
 */
package scheduler.ui

import br.com.obnelia.appmail.model.calendar.CalendarEvent
import java.util.Date

/**
 * Clicks on the agenda rows: an event, an empty day, or the action of an error row.
 */
interface ClickCallback {
    fun onEventClicked(date: Date?, event: CalendarEvent)

    fun onDateSelected(date: Date?)

    fun onActionClick() {}
}
