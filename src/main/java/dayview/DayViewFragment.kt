/*
 * Shows the calendar's day view in a container layout and turns its callbacks into view-model
 * updates. A date reference becomes the posted date, and a selected cell is resolved against the
 * loaded events before it is opened.
 */
package dayview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.calendar.ui.CalendarBaseFragment
import br.com.obnelia.appmail.R
import calendar.model.CalendarEvent2
import java.util.Date

/**
 * The DAY_VIEW mode of the calendar tab: holds CalendarDayViewFragment (the day pager under its week
 * navigator), as CalendarWeekFragment and WeekViewFragment hold the week and month views.
 */
class DayViewFragment : CalendarBaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_container3, container, false)

    override fun onDateReference(date: Date) {
        selectionViewModel.postDate(date)
    }

    override fun onHourReference(date: Date) {
    }

    // A tapped cell opens its event, looked up by uid among the loaded events.
    override fun onEventSelected(event: CalendarEvent2?) {
        if (event == null) return
        // The cell's id is matched to an event uid. With no events loaded or no match, nothing is
        // selected.
        eventViewModel.events.value?.firstOrNull { it.uid == event.id }?.let {
            eventViewModel.selectEvent(it, event.dateRef)
        }
        // Reference events are cleared whenever a non-null event arrives, matched or not.
        referenceViewModel.events.value = null
    }
}
