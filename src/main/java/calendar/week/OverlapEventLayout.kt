package calendar.week

import android.content.Context
import calendar.model.CalendarEvent2
import calendar.model.EventBounds
import items.EventItem
import br.com.obnelia.appmail.R
import time.TimeOfDay
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Places events side by side in columns.
 *
 * Groups overlapping events, then splits each group into columns so that
 * events within a column do not overlap. Events crossing day boundaries get
 * bounds that reach past the edges of the day.
 */
class OverlapEventLayout(context: Context, private val currentDateRef: Date) : CoordinatorService {

    private val metrics = OverlapMetrics(context)

    /**
     * Filled on each layout from the events given to it.
     */
    private var groups: List<List<List<CalendarEvent2>>>? = null


    /**
     * Splits the given range evenly among the group's columns and
     * computes the bounds of each event in them.
     */
    private fun layoutGroup(start: Int, end: Int, group: List<List<CalendarEvent2>>): HashMap<CalendarEvent2, EventBounds> {
        val eventMap = HashMap<CalendarEvent2, EventBounds>()
        // Each column gets an equal share: a range of 300 over 3 columns gives 100 each, so column
        // 1 spans 100 to 200 past start. Every group holds at least one event, so size is never
        // zero.
        val duration = (end - start).toFloat() / group.size

        for ((index, column) in group.withIndex()) {
            val widthStart = start + (index * duration)
            val widthEnd = widthStart + duration
            for (event in column) {
                eventMap[event] = computeBounds(widthStart, widthEnd, event)
            }
        }

        return eventMap
    }

    /**
     * Converts a time range within an event's day into pixel bounds.
     *
     * Adjusts events that begin on a previous day or extend beyond the current day.
     */
    private fun computeBounds(widthStart: Float, widthEnd: Float, event: CalendarEvent2): EventBounds {
        val left = widthStart + metrics.spacing
        val right = widthEnd - metrics.spacing

        val startDate = Calendar.getInstance()
        startDate.time = event.startDate
        // Days are compared by year and day of year together, so a date early in one year counts
        // as later than a date late in the previous year.
        val eventStartDay = startDate[Calendar.YEAR] * 1000 + startDate[Calendar.DAY_OF_YEAR]

        val endDate = Calendar.getInstance()
        endDate.time = event.endDate
        val eventEndDay = endDate[Calendar.YEAR] * 1000 + endDate[Calendar.DAY_OF_YEAR]

        val c = Calendar.getInstance()
        c.time = currentDateRef
        val currentDay = c[Calendar.YEAR] * 1000 + c[Calendar.DAY_OF_YEAR]

        var top = metrics.columnWidth * TimeOfDay.fractionOfDay(event.startDate) + metrics.spacing
        val bottom = metrics.columnWidth * TimeOfDay.fractionOfDay(event.endDate) - metrics.spacing
        // Whole hours, truncated: a 90-minute event gives 1.
        val hours = TimeUnit.MILLISECONDS.toHours(event.endDate.time - event.startDate.time)

        if (eventStartDay < currentDay) {
            // Event began on a previous day — place its top its full duration above its bottom.
            top = bottom - (metrics.columnWidth * hours)
        }

        if (eventEndDay > currentDay) {
            // Event extends past this day — its height covers its full duration from the top.
            return EventBounds(left, right, top, top + (metrics.columnWidth * hours))
        }

        return EventBounds(left, right, top, bottom)
    }

    /**
     * Builds columns for a group of overlapping events.
     *
     * Events are sorted by duration (longest first) and placed into columns.
     * Each event goes into the first column holding no event it overlaps;
     * otherwise it starts a new column.
     */
    private fun buildColumns(list: List<CalendarEvent2>): List<List<CalendarEvent2>> {
        if (list.isEmpty())
            return emptyList()

        val pools = ArrayList<MutableList<CalendarEvent2>>()

        val sortedList = sortByDuration(list)

        for (event in sortedList) {
            var isOverlap = false

            for (activePool in pools) {
                // isOverlap turns true once the event is placed, so it goes only into the first
                // pool holding nothing it overlaps.
                if (!isOverlap && !activePool.any { it.overlaps(event) }) {
                    activePool.add(event)
                    isOverlap = true
                }
            }

            if (!isOverlap) {
                pools += mutableListOf(event) // start new pool
            }
        }

        return pools
    }

    /**
     * Lays out all events into columns.
     *
     * On each call, events are grouped by overlap and each group is split
     * into columns. Every group is then laid out across
     * the given range.
     *
     * @return a map of each event to its pixel bounds within the day grid
     */
    private fun layoutAll(
        startY: Int,
        endY: Int,
        events: List<CalendarEvent2>
    ): HashMap<CalendarEvent2, EventBounds> {
        val screenMap = HashMap<CalendarEvent2, EventBounds>()
        val ungroupedEvents = events.toMutableList()

        groups = null
        if (groups == null) {

            // Group overlapping events, longest events first.
            val matrix: MutableList<MutableList<CalendarEvent2>> = mutableListOf()
            val sorted = sortByDuration(events)
            for (event in sorted) {
                // The event joins the first group for which findOverlapping returns anything.
                val activePool = matrix.find { event.findOverlapping(it).isNotEmpty() }
                if (activePool != null) {
                    // Event overlaps an existing group; attach if not already present.
                    if (!activePool.contains(event)) {
                        // An event already pulled into a group by an earlier, longer event is not
                        // added twice.
                        activePool.add(event)
                        ungroupedEvents.remove(event)
                    }
                } else {
                    // No overlapping group -- start a new one with the ungrouped events it overlaps.
                    val outColumn = event.findOverlapping(ungroupedEvents).toMutableList()
                    outColumn.add(event)
                    // Events taken into this group are no longer offered to later new groups.
                    ungroupedEvents.removeAll(outColumn)

                    matrix += outColumn
                }
            }

            groups = matrix.map(this::buildColumns)
        }

        groups?.forEach { group ->
            for (event in layoutGroup(startY, endY, group)) {
                // An event present in several groups keeps the bounds from the first group laid
                // out.
                if (!screenMap.contains(event.key)) {
                    screenMap[event.key] = event.value
                }
            }
        }

        return screenMap
    }

    /** Longest events first, used as the base for group assignment. */
    private fun sortByDuration(events: List<CalendarEvent2>): List<CalendarEvent2> {
        // The sort is stable and the reversal flips it, so events of equal duration end up in
        // reverse input order.
        return events.sortedWith(DurationComparator()).reversed()
    }

    private class DurationComparator : Comparator<CalendarEvent2> {
        override fun compare(a: CalendarEvent2?, b: CalendarEvent2?): Int {
            val duration1 = a!!.endDate.time - a.startDate.time
            val duration2 = b!!.endDate.time - b.startDate.time
            return compareValues(duration1, duration2)
        }
    }

    /** Dimensions used when laying out overlapping events. */
    private class OverlapMetrics(context: Context) {
        val columnWidth = context.resources.getDimension(R.dimen.column_width_base) +
                context.resources.getDimension(R.dimen.column_width_extra)
        val spacing = context.resources.getDimension(R.dimen.gap)
    }

    /**
     * Noon gives twelve columnWidths, one an hour.
     */
    override fun dateOffset(date: Date): Float = metrics.columnWidth * TimeOfDay.fractionOfDay(date)

    override fun layoutEvents(startY: Int, endY: Int, events: List<EventItem>) {
        val calendarEvents = events.map { it.event }
        val bounds = layoutAll(startY, endY, calendarEvents)

        for (eventItem in events) {
            // Events absent from the result keep whatever bounds they already had.
            bounds[eventItem.event]?.let { eventItem.bounds = it }
        }
    }
}
