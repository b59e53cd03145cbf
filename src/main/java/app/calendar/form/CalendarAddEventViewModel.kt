/*
 * Contract only: bind comes first with the form layout, the view, the calendar string, the config,
 * an optional start date and an optional event; the change callbacks and save are called after it.
 */
package app.calendar.form

import app.ui.binding.IncludeHostBinding
import br.com.obnelia.appmail.model.calendar.CalendarAttendee
import br.com.obnelia.appmail.model.calendar.CalendarConfig
import br.com.obnelia.appmail.model.calendar.CalendarEvent
import java.util.Date

/**
 * The event form's presenter (EventFormPresenter), as CalendarAddEventActivity sees it.
 */
interface CalendarAddEventViewModel {

    fun bind(
        binding: IncludeHostBinding,
        view: EventFormView,
        calendar: String,
        config: CalendarConfig,
        startDate: Date?,
        editingEvent: CalendarEvent?
    )

    /**
     * The location may be null.
     */
    fun onLocationChanged(location: String?)

    fun onAttendeesChanged(attendees: List<CalendarAttendee>)

    fun save()
}
