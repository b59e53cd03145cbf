/*
 * Turns a date range and a list of calendar events into the ordered scheduler rows. buildItems
 * walks the range one day at a time, adds a month header on each 1st, asks toItem for each event's
 * row on that day, and optionally adds an empty-day row. The rows are then sorted by date, and a
 * second pass sets each row's header and divider flags from the row before it. searchItems filters
 * events by name and reuses buildItems.
 */
package app.calendar.model

import app.calendar.util.calendarOfDay
import app.calendar.util.isSameDay

import app.util.CalendarEventValidator
import br.com.obnelia.appmail.model.calendar.CalendarEvent
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class SchedulerItemBuilder(
    private val dateMatcher : CalendarEventValidator
) : ItemBuilder {

    /**
     * Used for events with a rule: the event appears on any day the validator accepts, shown at
     * the event's own time of day.
     */
    private fun buildDayItem(
        event: CalendarEvent,
        date: Date
    ): SchedulerItem? {

        if (!dateMatcher.occursOn(event, date)) {
            return null
        }

        return SchedulerItem(event).apply {

            this.date = alignTime(
                date = date,
                eventDate = event.dateStart
            )
        }
    }

    /**
     * Used for events without a rule: checked against the exact moment of calendar, not just the
     * day.
     */
    private fun buildEventItem(
        event: CalendarEvent,
        calendar: Calendar
    ): SchedulerItem? {

        val eventCalendar = calendar.time.takeIf { time ->
            dateMatcher.occursAt(
                date = time,
                event = event
            )
        } ?: return null

        return SchedulerItem(event).apply {

            date =
            alignTime(
                date = eventCalendar,
                eventDate = event.dateStart
            )
        }
    }

    // Day of [date] combined with the hour, minute and second of [eventDate].
    private fun alignTime(
        date: Date,
        eventDate: Date
    ): Date {

        val base = calendarOfDay(eventDate)
        val target = calendarOfDay(date, true)

        target.set(
            Calendar.HOUR_OF_DAY,
            base[Calendar.HOUR_OF_DAY]
        )

        target.set(
            Calendar.MINUTE,
            base[Calendar.MINUTE]
        )

        target.set(
            Calendar.SECOND,
            base[Calendar.SECOND]
        )

        return target.time
    }

    override fun buildItems(
        dateStart: Date,
        dateEnd: Date,
        events : List<CalendarEvent>,
        includeEmpty: Boolean
    ): List<SchedulerItem> {

        // Whole days, truncated: from Jan 1 00:00 to Jan 4 00:00 gives 3, so Jan 1, 2 and 3 are
        // built and the end day is left out. A gap under one day, or a negative one, gives 0 and
        // an empty list.
        val deltaDays = TimeUnit.DAYS.convert(dateEnd.time - dateStart.time, TimeUnit.MILLISECONDS)

        val calendar = calendarOfDay(dateStart, true)

        val schedulerItemList = ArrayList<SchedulerItem>()

        for(i in 1..deltaDays) {

            // The month header is added before that day's events; the sort is stable, so on an
            // equal date it stays ahead of them.
            if (calendar[Calendar.DAY_OF_MONTH] == 1) {

                val monthSectionItem = SchedulerItem(
                    monthSection = calendar.time
                )

                schedulerItemList.add(monthSectionItem)
            }

            val dayItems = events.mapNotNull {
                toItem(
                    event = it,
                    calendar = calendar
                )
            }.takeIf {
                // An empty match list becomes null, so the empty-day row is only considered when
                // no event fell on this day.
                it.isNotEmpty()
            }

            if (dayItems != null) {
                schedulerItemList.addAll(dayItems)
            } else if (includeEmpty) {
                schedulerItemList.add(
                    SchedulerItem.createEmpty(
                        calendar.time
                    )
                )
            }

            // The same Calendar is reused across iterations, so it must only be advanced here,
            // after all uses for the current day.
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }

        // Sorted by date with nulls first; rows with equal dates keep the order they were added
        // in.
        val sortedItems = schedulerItemList
        .sortedWith(
            ItemDateComparator()
        )

        // Flags are set on the sorted rows in place. The first row has no previous row and keeps
        // the defaults, headerVisible false and showDivider true.
        return sortedItems
        .onEachIndexed { index, item ->

            val previous =
                sortedItems.getOrNull(index - 1)

            previous?.let { previousItem ->

                val sameDate =
                    previousItem.date
                        ?.isSameDay(item.date) == true

                // A header is hidden only when the row before is an event on the same day: two
                // events on Mar 3 give the second headerVisible false, while an event after a
                // month header or after a Mar 2 event gets true.
                item.headerVisible =
                    previousItem.itemType !=
                            SchedulerItem.ItemType.SCHEDULER_EVENT
                            || !sameDate

                // The row right after a month header gets no divider.
                item.showDivider =
                    previousItem.itemType !=
                            SchedulerItem.ItemType.SCHEDULER_MONTH_SECTION
            }
        }
    }

    override fun toItem(event: CalendarEvent, calendar: Calendar): SchedulerItem? {
        return when {
            event.rule != null -> buildDayItem(
                event,
                date = calendar.time
            )

            else -> buildEventItem(
                event,
                calendar = calendar
            )
        }
    }

    override fun searchItems(dateStart : Date, dateEnd : Date, events : List<CalendarEvent>, query : String?) : List<SchedulerItem> {
        // Matches a case-insensitive substring of the event name; a null or blank query keeps
        // every event.
        val eventsFound = if(!query.isNullOrBlank()) events.filter { it.name.lowercase().contains(query.lowercase()) } else events

        // includeEmpty is not passed, so the ItemBuilder default applies.
        return buildItems(
            dateStart = dateStart,
            dateEnd = dateEnd,
            events = eventsFound
        )
    }

    class ItemDateComparator : Comparator<SchedulerItem> {
        override fun compare(o1: SchedulerItem, o2: SchedulerItem): Int {
            return compareValues(o1.date, o2.date)
        }
    }
}
