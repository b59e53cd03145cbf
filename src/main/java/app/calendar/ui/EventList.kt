/*
 * Turns the stored events into CalendarEvent2 objects for one day or a seven-day span. Each event
 * is offered to ItemBuilder.toItem with the day; null means it does not show there.
 */
package app.calendar.ui

import app.calendar.model.ItemBuilder
import app.calendar.util.calendarOfDay
import br.com.obnelia.appmail.model.calendar.CalendarEvent
import calendar.model.CalendarEvent2
import calendar.state.CalendarEventsState
import java.util.Calendar
import java.util.Date

/**
 * The events of the calendar tab for the day and week grids. Which events occur on a day is
 * decided by the agenda's ItemBuilder, so recurring events show on each day of their rule.
 */
class EventList(
    private val events: List<CalendarEvent>,
    private val itemBuilder: ItemBuilder
) : CalendarEventsState {

    override fun eventsOn(date: Date): List<CalendarEvent2> =
        events.mapNotNull { event ->
            itemBuilder.toItem(event, calendarOfDay(date, true))?.let { item ->
                // A recurring event starts on the day at its own time; others keep their dates.
                val start = if (event.rule != null) item.date ?: event.dateStart else event.dateStart
                // The end keeps the original duration: a 10:00-11:30 event placed at 10:00 on
                // another day ends at 11:30 there.
                CalendarEvent2(
                    id = event.uid,
                    title = event.name,
                    startDate = start,
                    endDate = Date(start.time + (event.dateEnd.time - event.dateStart.time)),
                    dateRef = date,
                    allDay = event.allDay,
                    color = event.color?.name
                )
            }
        }

    override fun weekEvents(date: Date): List<CalendarEvent2> {
        val day = calendarOfDay(date, true)
        val week = ArrayList<CalendarEvent2>()
        repeat(7) {
            // Skips an event already kept with the same id and start, so one returned on several
            // days appears once, while a daily repeat keeps one entry per day.
            eventsOn(day.time).forEach { if (week.none { other -> other.id == it.id && other.startDate == it.startDate }) week.add(it) }
            day.add(Calendar.DATE, 1)
        }
        return week
    }
}
