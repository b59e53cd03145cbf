/*
 * Declares the section contract plus two listeners, one for opening the attendees screen and
 * removing an attendee by index, one for weekday toggles.
 */
package app.calendar.form2

import app.calendar.detail2.CalendarEventBinder
import br.com.obnelia.appmail.features.calendar.data.CalendarEventFormData

/**
 * One section of the event form. The form reads every section into the form data on save, after
 * checking it; the detail screen shows a section read-only by binding it.
 */
interface CalendarFormSection : CalendarEventBinder {
    fun readFrom(formData: CalendarEventFormData)

    fun writeTo(formData: CalendarEventFormData)

    fun isValid(): Boolean

    /**
     * Binding is readFrom, so the detail screen fills a section the same way the form loads it.
     */
    override fun bind(formData: CalendarEventFormData) = readFrom(formData)
}

interface AttendeesListener {
    fun openAttendeesScreen()

    fun removeAttendee(i: Int)
}

interface DayToggleListener {
    fun onDayToggled(item: WeekdayItem)
}
