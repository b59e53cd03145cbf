/*
 * view and bounds both start null and stay null until a caller sets them.
 */
package items

import android.view.View
import calendar.model.CalendarEvent2
import calendar.model.EventBounds

/**
 * One event on a calendar grid, with its view and the bounds its CoordinatorService gave it.
 */
class EventItem(val event: CalendarEvent2) {
    var view: View? = null

    var bounds: EventBounds? = null
}
