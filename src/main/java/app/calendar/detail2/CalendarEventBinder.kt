/*
 * A single-method contract; CalendarFormSection extends it and routes bind to readFrom.
 */
package app.calendar.detail2

import br.com.obnelia.appmail.features.calendar.data.CalendarEventFormData

/**
 * One part of the event detail screen, shown from the event's form data.
 */
interface CalendarEventBinder {
    fun bind(formData: CalendarEventFormData)
}
