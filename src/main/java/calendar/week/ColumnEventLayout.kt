package calendar.week

import android.content.Context
import calendar.model.EventBounds
import dates.DateUtils2
import items.EventItem
import br.com.obnelia.appmail.R
import java.util.Date

/**
 * Places events in day-based columns.
 *
 * Groups overlapping events by day, then assigns column indices to avoid visual overlap.
 */
class ColumnEventLayout(
    private val currentDateRef: Date,
    private val attributeState: LayoutMetrics
) : CoordinatorService {

    /**
     * Dimensions used when laying out column events.
     */
    interface LayoutMetrics {
        val columnWidth: Float
        val spacing: Float
        /** Horizontal inset applied to the left and right edge of each day. */
        val padding: Float
    }

    /**
     * One past the highest column index that got fresh bounds. It is never reset, so across calls
     * it only grows.
     */
    var maxIndex = 0
        private set

    override fun dateOffset(date: Date): Float = -100f

    override fun layoutEvents(startY: Int, endY: Int, events: List<EventItem>) {
        val grouped = groupByDay(events)
        placeEvents(startY, endY, grouped)
    }

    /** Places grouped events into per-day columns and sets their pixel bounds. */
    private fun placeEvents(startY: Int, endY: Int, grouped: List<HashMap<Int, EventItem>>) {
        // The range is split across seven days, so this is the width of one day: a range of 700
        // gives 100 per day.
        val dayDuration = (endY - startY) / 7f
        val width = attributeState.columnWidth

        for ((dayIndex, dayMap) in grouped.withIndex()) {
            val dayNext = dayIndex + 1
            for ((pos, event) in dayMap) {
                var index = pos
                lateinit var b: EventBounds

                // An event whose bounds are already set, from an earlier day or an earlier call,
                // is widened by one day instead of placed anew.
                if (event.bounds == null) {
                    if (index >= maxIndex) {
                        maxIndex = index + 1
                    }

                    // With spacing 4, columnWidth 20 and index 2, top is 2 × 24 + 4 = 52 and
                    // bottom is 72. With dayDuration 100 and padding 5, day 1 spans 105 to 195
                    // past startY.
                    b = EventBounds(
                        left = startY + (dayIndex * dayDuration) + attributeState.padding,
                        right = startY + (dayNext * dayDuration) - attributeState.padding,
                        top = (index * (attributeState.spacing + width)) + attributeState.spacing,
                        bottom = ((index + 1) * (attributeState.spacing + width))
                    )
                } else {
                    // Event already seen on a previous day; just extend its right edge.
                    val bounds = event.bounds!!
                    b = EventBounds(
                        left = bounds.left,
                        right = bounds.right + dayDuration,
                        top = bounds.top,
                        bottom = bounds.bottom
                    )
                }

                event.bounds = b
            }
        }
    }

    private fun createMap(): HashMap<Int, EventItem> {
        return HashMap<Int, EventItem>()
    }

    /**
     * Groups events by day and assigns column indices.
     *
     * Each event is assigned a column index. If an event is already present in the
     * previous day's column map (i.e. it spans multiple days), it reuses the same
     * column to maintain visual continuity across days.
     *
     * @return a list where each element is a map of column-index to [EventItem] for that day
     */
    private fun groupByDay(events: List<EventItem>): List<HashMap<Int, EventItem>> {
        val result = ArrayList<HashMap<Int, EventItem>>()
        // Sorting by uid fixes the order in which events claim positions within a day.
        val sortedEvents = events.sortedWith(EventOrderComparator())

        val currentDateIndex = DateUtils2.dayIndex(currentDateRef)

        for (i in 0 until 7) {
            var columnIndex = 0
            val map = createMap()
            val filteredEvents = ArrayList<EventItem>()

            // Filter events that belong to this day (overlap check).
            for (eventItem in sortedEvents) {
                // The end day is exclusive, so an event whose start and end share a day index
                // matches no day.
                val dayIndex = i + currentDateIndex
                if (dayIndex >= DateUtils2.dayIndex(eventItem.event.startDate)
                    && dayIndex < DateUtils2.dayIndex(eventItem.event.endDate)
                ) {
                    filteredEvents.add(eventItem)
                }
            }

            val fromYesterday = result.lastOrNull()

            // Assign column positions for this day's events.
            for ((position, eventItem) in filteredEvents.withIndex()) {
                var editedPosition = position
                // The event that held this same position yesterday, if there was one.
                val yesterdayEventItem: EventItem? = fromYesterday?.get(position)

                // Reuse the yesterday's column index for events spanning multiple days.
                val yesterdayPos = fromYesterday?.let { yesterday ->
                    yesterday.keys.firstOrNull {
                        yesterday[it] == eventItem
                    }
                } ?: -1

                if (yesterdayPos >= 0) {
                    editedPosition = yesterdayPos
                } else if (yesterdayEventItem != eventItem
                    && yesterdayEventItem != null
                    && filteredEvents.contains(yesterdayEventItem)
                ) {
                    // Yesterday's event at this position is still shown today, so this event moves
                    // past yesterday's column count, and columnIndex counts these moves. If
                    // yesterday had three columns, the first moved event gets 3 and the next gets
                    // 4.
                    editedPosition = (fromYesterday?.size ?: 0) + columnIndex
                    columnIndex += 1
                }

                map[editedPosition] = eventItem
            }
            result.add(map)
        }
        return result.toList()
    }

    /** Default [LayoutMetrics] that reads dimensions from resources. */
    private class ResourceLayoutMetrics(context: Context) : LayoutMetrics {
        override val columnWidth = context.resources.getDimension(R.dimen.column_width)
        override val spacing = context.resources.getDimension(R.dimen.spacing)
        override val padding = context.resources.getDimension(R.dimen.gap)
    }

    /** Orders events by their UID. */
    private class EventOrderComparator : Comparator<EventItem> {
        override fun compare(a: EventItem?, b: EventItem?): Int {
            val aVal = a!!.event.id
            val bVal = b!!.event.id
            return compareValues(aVal, bVal)
        }
    }

    companion object {
        /** Creates default [LayoutMetrics] using the given [context]. */
        fun create(context: Context): LayoutMetrics = ResourceLayoutMetrics(context)
    }
}
