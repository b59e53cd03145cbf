/*
 * Week calendar screen that inflates a container layout, reports a screen view once its view
 * exists, and passes calendar callbacks on to shared view models. A tapped event either zooms the
 * event view model to its day, when that day holds more than one event, or is matched by uid to a
 * full event that is then selected.
 */
package app.calendar.week

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.calendar.ui.CalendarBaseFragment
import app.mail.analytics.AnalyticsParams
import app.mail.analytics.Screen
import app.mail.log.AppLog
import app.ui.binding.FragmentContainerBinding
import br.com.obnelia.appmail.AppMail
import calendar.model.CalendarEvent2
import java.util.Date

class WeekViewFragment : CalendarBaseFragment() {
    private lateinit var binding : FragmentContainerBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return FragmentContainerBinding.inflate(inflater, container, false).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentContainerBinding.bind(view)
        AppMail.metrics.trackScreen(screen = Screen.CALENDARIO_MES,
            dimensionsMap = AnalyticsParams.buildScreenParams(screenDescription = "visao mensal do calendario"))
    }

    override fun onDateReference(date: Date) {
        // Date taps go to the selection view model, and hour taps are ignored.
        selectionViewModel.postDate(date)
    }

    override fun onHourReference(date: Date) {
    }

    override fun onEventSelected(selectedEvent: CalendarEvent2?) {
        if (selectedEvent == null) return
        // A null data state counts as zero events on the day, so the tap falls to the single-event
        // branch.
        val state = referenceViewModel.dataState.value
        val eventsOnDay = state?.eventsOn(selectedEvent.dateRef) ?: emptyList()
        if (eventsOnDay.size > 1) {
            eventViewModel.zoomTo(selectedEvent.dateRef)
        } else {
            AppLog.d("onViewCreated", "week view select event=${selectedEvent.id} dateRef=${selectedEvent.dateRef} allDay=${selectedEvent.allDay}")
            // If no loaded event has this uid, nothing is selected.
            val event = eventViewModel.events.value?.firstOrNull { it.uid == selectedEvent.id }
            event?.let {
                eventViewModel.selectEvent(it, selectedEvent.dateRef)
            }

        }
        // Reference events are cleared after every non-null tap, whichever branch ran.
        referenceViewModel.events.value = null
    }
}
