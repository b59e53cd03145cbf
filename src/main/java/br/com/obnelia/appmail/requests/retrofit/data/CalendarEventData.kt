/*
 * Converts a response calendar event into the app's CalendarEvent model, mapping contacts through
 * ContactData.Mapper.
 */
package br.com.obnelia.appmail.requests.retrofit.data

import br.com.obnelia.appmail.util.toEmptyStringIfNull
import app.mail.log.Logger
import br.com.obnelia.appmail.model.CalendarEvent

class CalendarEventData {
    object Mapper {

        fun fromResponse(calendarEvent: MailData.CalendarEvent?): CalendarEvent? {
            return try {
                // A null input yields null without logging.
                calendarEvent?.let {
                    // MethodType.valueOf throws IllegalArgumentException when the method text
                    // matches no constant name exactly, which lands in the catch below.
                    CalendarEvent(
                        uid = it.uid,
                        organizer = ContactData.Mapper.fromResponse(it.organizer),
                        location = it.location.toEmptyStringIfNull(),
                        created = it.created,
                        start = it.start,
                        end = it.end,
                        attendees = ContactData.Mapper.fromResponse(it.attendees),
                        summary = it.summary.toEmptyStringIfNull(),
                        description = it.description.toEmptyStringIfNull(),
                        method = CalendarEvent.MethodType.valueOf(it.method)
                    )
                }
            } catch (e: Throwable) {
                // Any failure is logged with the uid and returns null, the same result callers get
                // for null input.
                Logger.e("fromResponse", "Error to parse calendar of uid: ${calendarEvent?.uid}", e)
                null
            }
        }
    }
}
