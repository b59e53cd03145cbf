/*
 * Relays week-view callbacks to view models held by the base fragment. A date reference is posted
 * to the selection model, and an hour reference is reduced to its hour of day. A selected event is
 * zoomed to if it is a timed event that overlaps others on its day; otherwise it is matched by id
 * against the loaded events and selected with the picked date. After each non-null selection the
 * reference model's events value is reset to null.
 */
package app.calendar.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.calendar.ui.CalendarBaseFragment
import app.mail.log.Logger
import app.ui.binding.FragmentContainerBinding2
import br.com.obnelia.appmail.model.calendar.CalendarEvent
import calendar.model.CalendarEvent2
import calendar.state.CalendarEventsState
import java.util.Calendar
import java.util.Date

class CalendarWeekFragment : CalendarBaseFragment() {

    private var binding: FragmentContainerBinding2? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding is made from the view returned by onCreateView, not from the one inflated
        // there.
        this.binding = FragmentContainerBinding2.bind(view)
    }

    override fun onDateReference(date: Date) {
        this.selectionViewModel.postDate(date)
    }

    override fun onEventSelected(calendarEvent: CalendarEvent2?) {
        // A null selection returns early, so the events value below is left as it is.
        val value = calendarEvent ?: return

        val dayState: CalendarEventsState? = this.referenceViewModel.dataState.value
        val allDayEvents = dayState?.eventsOn(value.dateRef)

        // Other timed events of the same day, used to detect overlaps.
        val overlappingEvents = if (allDayEvents != null) {
            val list = ArrayList<CalendarEvent2>()
            val iterator = allDayEvents.iterator()
            while (iterator.hasNext()) {
                val obj = iterator.next()
                val event = obj as CalendarEvent2
                // All-day events and the selected event itself are left out, so an event never
                // counts as overlapping itself.
                if (!event.allDay && event.id != value.id) list.add(event)
            }
            list
        } else {
            emptyList<CalendarEvent2>()
        }

        val allUids = if (!value.allDay) {
            value.findOverlapping(overlappingEvents)
        } else {
            emptyList<Any?>()
        }

        // Only a timed event with at least one overlap zooms; all-day events and timed events with
        // no overlap fall through to selection.
        if (!value.allDay && !allUids.isEmpty()) {
            this.eventViewModel.zoomTo(value.dateRef)
        } else {
            Logger.instance.debug(
                "onViewCreated",
                "week view select event=" + value.id +
                    " dateRef=" + value.dateRef +
                    " allDay=" + value.allDay
            )

            val eventList = this.eventViewModel.events.value as List<*>?
            var matchedEvent: Any? = null

            if (eventList != null) {
                val iterator = eventList.iterator()
                while (iterator.hasNext()) {
                    val candidate = iterator.next()
                    // Each loaded event's uid is compared with the selected event's id, and the
                    // first match wins.
                    if ((candidate as CalendarEvent).uid == value.id) {
                        matchedEvent = candidate
                        break
                    }
                }
            }

            val calendarEventEntity = matchedEvent as CalendarEvent?
            if (calendarEventEntity != null) {
                // Nothing is selected when no loaded event has that uid or the list is null.
                this.eventViewModel.selectEvent(calendarEventEntity, value.dateRef)
                this.eventViewModel.setPickedDate(this.selectedDate)
            }
        }

        this.referenceViewModel.events.value = null
    }

    override fun onHourReference(date: Date) {
        this.referenceViewModel.postSelection(Calendar.getInstance().apply {
            // Only the hour of day, 0 to 23, is posted, so 14:45 posts 14.
            time = date
        }[Calendar.HOUR_OF_DAY])
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return FragmentContainerBinding2.inflate(inflater, container, false).root
    }
}
