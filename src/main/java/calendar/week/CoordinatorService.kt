/*
 * A layout contract: layoutEvents places items within a vertical pixel span, and dateOffset maps a
 * time to a position.
 */
package calendar.week

import items.EventItem
import java.util.Date

/**
 * Places the events of a calendar grid: sets each item's bounds and gives the offset of a time.
 */
interface CoordinatorService {
    fun dateOffset(date: Date): Float

    fun layoutEvents(startY: Int, endY: Int, events: List<EventItem>)
}
