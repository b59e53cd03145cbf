/*
 * Mirrors calendar invitations and invoice dates into the Android calendar provider, under one
 * calendar per mail account. syncEvent looks up the calendar whose ACCOUNT_NAME is the address and
 * creates it as a sync adapter when absent. It then finds the event by its UID within that
 * calendar and either updates it or inserts it along with attendee rows. addInvoiceEvent does the
 * same calendar lookup but always inserts a new event built from an InvoiceSummary. Every method
 * that touches the provider checks READ_WRITE_CALENDAR first and throws
 * CalendarPermissionException without it, except removeCalendar, which skips silently.
 */
package app.mail.support

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.CalendarContract
import androidx.core.content.ContextCompat
import app.invoice.pdf.InvoiceSummary
import app.mail.log.AppLog
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.model.AttachmentInvoice
import br.com.obnelia.appmail.model.CalendarEvent
import br.com.obnelia.appmail.model.MailPreview
import java.util.TimeZone

class CalendarSync {

    companion object {
        /**
         * Shared instance; the class holds no fields, so all state lives in the calendar provider.
         */
        @JvmStatic
        val instance = CalendarSync()
    }

    /**
     * Inserts a local calendar owned by the account and returns its row id from the URI's last
     * path segment, or 0 when the insert returns null. The CALLER_IS_SYNCADAPTER, ACCOUNT_NAME and
     * ACCOUNT_TYPE query parameters are what the calendar provider requires before it accepts
     * inserts into the Calendars table. ACCOUNT_TYPE comes from the configured provider name.
     */
    private fun createCalendar(context: Context, ownerAccount: String): Long {
        if (!context.hasPermissions(PermissionType.READ_WRITE_CALENDAR)) {
            throw CalendarPermissionException()
        }

        val values = ContentValues().apply {
            put(CalendarContract.Calendars.ACCOUNT_NAME, ownerAccount)
            put(CalendarContract.Calendars.ACCOUNT_TYPE, AppMail.config.provider.name)
            put(CalendarContract.Calendars.NAME, ownerAccount)
            put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Eventos")
            put(CalendarContract.Calendars.CALENDAR_COLOR, ContextCompat.getColor(context, R.color.colorPrimary))
            put(
                CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
                CalendarContract.Calendars.CAL_ACCESS_OWNER
            )
            put(CalendarContract.Calendars.OWNER_ACCOUNT, ownerAccount)
            put(CalendarContract.Calendars.VISIBLE, 1)
            put(
                CalendarContract.Calendars.ALLOWED_REMINDERS,
                "METHOD_ALERT, METHOD_EMAIL, METHOD_ALARM"
            )
            put(
                CalendarContract.Calendars.ALLOWED_ATTENDEE_TYPES,
                "TYPE_OPTIONAL, TYPE_REQUIRED, TYPE_RESOURCE"
            )
            put(
                CalendarContract.Calendars.ALLOWED_AVAILABILITY,
                "AVAILABILITY_BUSY, AVAILABILITY_FREE, AVAILABILITY_TENTATIVE"
            )
        }

        val builtUri = CalendarContract.Calendars.CONTENT_URI
            .buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ownerAccount)
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, AppMail.config.provider.name)
            .build()
        val uri: Uri? = context.contentResolver.insert(builtUri, values)
        return uri?.lastPathSegment?.toLong() ?: 0
    }

    /**
     * Inserts the event into calendarId, then adds one Attendees row per attendee, linked by the
     * new event id. Only the attendee whose email equals ownerAccount (case-sensitive) gets a
     * status: accepted when acceptEvent is true, tentative otherwise. Other attendees are stored
     * without one. The event is always marked AVAILABILITY_FREE and uses the device's default time
     * zone.
     */
    @Throws(CalendarPermissionException::class)
    private fun insertEvent(
        context: Context,
        calendarEvent: CalendarEvent,
        ownerAccount: String,
        acceptEvent: Boolean,
        calendarId: Long
    ) {
        AppLog.info("UOCalendar", "addEvent")
        if (!context.hasPermissions(PermissionType.READ_WRITE_CALENDAR)) {
            throw CalendarPermissionException()
        }

        val values = ContentValues().apply {
            put(CalendarContract.Events.DTSTART, calendarEvent.getStartTime())
            put(CalendarContract.Events.DTEND, calendarEvent.getEndTime())
            put(CalendarContract.Events.TITLE, calendarEvent.summary)
            put(CalendarContract.Events.DESCRIPTION, calendarEvent.description)
            put(CalendarContract.Events.EVENT_LOCATION, calendarEvent.location)
            // findEventId and removeEvent match on this UID, so a later sync of the same UID
            // updates this row instead of adding another.
            put(CalendarContract.Events.UID_2445, calendarEvent.uid)
            put(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_FREE)
            put(CalendarContract.Events.ALL_DAY, calendarEvent.isAllDay())
            put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
            put(CalendarContract.Events.CALENDAR_ID, calendarId)
            put(CalendarContract.Events.ORGANIZER, calendarEvent.organizer.email)
        }

        val uri: Uri? = context.contentResolver?.insert(CalendarContract.Events.CONTENT_URI, values)
        // 0 means the insert returned no URI, and then no attendee rows are written.
        val eventId: Long = uri?.lastPathSegment?.toLong() ?: 0

        AppLog.debug("EVENT_ID", eventId.toString())

        if (eventId != 0L) {
            calendarEvent.attendees.forEach { attendee ->
                values.clear()
                // Reminders.EVENT_ID and Attendees.EVENT_ID are both the column event_id in
                // CalendarContract, so this key links the attendee row to the new event.
                values.put(CalendarContract.Reminders.EVENT_ID, eventId)
                values.put(CalendarContract.Attendees.ATTENDEE_EMAIL, attendee.email)
                values.put(CalendarContract.Attendees.ATTENDEE_NAME, attendee.name)
                if (attendee.email.equals(ownerAccount)) {
                    if (acceptEvent) {
                        values.put(
                            CalendarContract.Attendees.ATTENDEE_STATUS,
                            CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED
                        )
                    } else {
                        values.put(
                            CalendarContract.Attendees.ATTENDEE_STATUS,
                            CalendarContract.Attendees.ATTENDEE_STATUS_TENTATIVE
                        )
                    }
                }
                // A failing attendee insert is logged and skipped, so the remaining attendees are
                // still added.
                try {
                    context.contentResolver?.insert(
                        CalendarContract.Attendees.CONTENT_URI,
                        values
                    )
                } catch (e: Exception) {
                    AppLog.warn("addEvent", "Could insert event on calendar")
                }
            }
        }
    }

    /**
     * Returns the _ID of the first calendar whose ACCOUNT_NAME equals ownerAccount, or null when
     * the cursor is null or empty. The loop body runs at most once because of the break. Account
     * type is not part of the filter.
     */
    private fun findCalendarId(context: Context, ownerAccount: String): Long? {
        if (!context.hasPermissions(PermissionType.READ_WRITE_CALENDAR)) {
            throw CalendarPermissionException()
        }
        var calId: Long? = null
        val projection: Array<String> = arrayOf(
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars.ACCOUNT_NAME
        )
        // The placeholder sits on the left of the comparison; SQL equality is symmetric, so
        // ownerAccount is still bound as the compared value.
        val selection = "?=${CalendarContract.Calendars.ACCOUNT_NAME}"
        val selectionArgs: Array<String?> = arrayOf(ownerAccount)
        val cur = context.contentResolver
            .query(CalendarContract.Calendars.CONTENT_URI, projection, selection, selectionArgs, null)
        cur?.use { c ->
            while (c.moveToFirst()) {
                calId = c.getLong(c.getColumnIndex(CalendarContract.Calendars._ID))
                break
            }
        }
        return calId
    }

    /**
     * Same first-row lookup, matching both the UID and the calendar id, so an event with the same
     * UID in another account's calendar is not picked up.
     */
    private fun findEventId(context: Context, calendarEvent: CalendarEvent, calendarId: Long): Long? {
        if (!context.hasPermissions(PermissionType.READ_WRITE_CALENDAR)) {
            throw CalendarPermissionException()
        }
        var eventId: Long? = null
        val projection = arrayOf(CalendarContract.Events._ID)
        val selection = "?=${CalendarContract.Events.UID_2445} and ?=${CalendarContract.Events.CALENDAR_ID}"
        val selectionArgs = arrayOf(calendarEvent.uid, calendarId.toString())

        val cur: Cursor? = context.contentResolver.query(
            CalendarContract.Events.CONTENT_URI,
            projection,
            selection,
            selectionArgs,
            null
        )
        cur?.use { c ->
            while (c.moveToFirst()) {
                eventId = c.getLong(c.getColumnIndex(CalendarContract.Events._ID))
                break
            }
        }
        return eventId
    }

    /**
     * Builds an InvoiceSummary, reuses or creates the account's calendar and inserts a new event
     * with no UID lookup, so each call adds one event. The returned summary carries the new event
     * id in openedTime and the calendar id in sentTime. The event id is 0 when the insert gave no
     * URI.
     */
    fun addInvoiceEvent(
        context: Context,
        attachmentInvoice: AttachmentInvoice,
        mailPreview: MailPreview,
        email: String
    ): InvoiceSummary {
        AppLog.info("UOCalendar", "addEvent")

        val summary = InvoiceSummary(context, attachmentInvoice, mailPreview)

        if (!context.hasPermissions(PermissionType.READ_WRITE_CALENDAR)) {
            throw CalendarPermissionException()
        }
        // createCalendar runs only when no calendar has this account name; its 0 on a failed
        // insert is then used as the calendar id.
        val calendarId = findCalendarId(context, email) ?: createCalendar(context, email)

        val values = buildInvoiceValues(summary, calendarId)
        val uri: Uri? = context.contentResolver?.insert(CalendarContract.Events.CONTENT_URI, values)
        val eventId: Long = uri?.lastPathSegment?.toLong() ?: 0

        AppLog.debug("EVENT_ID", eventId.toString())

        summary.openedTime = eventId
        summary.sentTime = calendarId

        return summary

    }

    /**
     * Maps the summary onto event columns: invoiceDate becomes the start, dueDate the end, and
     * kind goes into ALL_DAY. The time zone comes from the summary rather than the device.
     */
    private fun buildInvoiceValues(summary: InvoiceSummary, calendarId: Long): ContentValues {
        val values = ContentValues().apply {
            put(CalendarContract.Events.ALL_DAY, summary.kind)
            put(CalendarContract.Events.DTSTART, summary.invoiceDate)
            put(CalendarContract.Events.DTEND, summary.dueDate)
            put(CalendarContract.Events.TITLE, summary.subject)
            put(CalendarContract.Events.DESCRIPTION, summary.description)
            put(CalendarContract.Events.EVENT_TIMEZONE, summary.timeZoneId)
            put(CalendarContract.Events.CALENDAR_ID, calendarId)
            put(CalendarContract.Events.ORGANIZER, summary.senderEmail)
        }
        return values
    }

    /**
     * Rewrites times, text, all-day flag, organizer and device time zone on the row whose _ID is
     * eventId, leaving calendar and UID untouched. It then updates each attendee's existing row,
     * matched by email and event id. An attendee with no row yet is not added, since update only
     * changes existing rows. Owner status follows acceptEvent as in insertEvent; other attendees
     * only get their name rewritten, with a null name stored as an empty string.
     */
    @Throws(CalendarPermissionException::class)
    private fun updateEvent(
        context: Context,
        calendarEvent: CalendarEvent,
        ownerAccount: String,
        acceptEvent: Boolean,
        eventId: Long
    ) {
        AppLog.info("UOCalendar", "updateEvent")
        if (!context.hasPermissions(PermissionType.READ_WRITE_CALENDAR)) {
            throw CalendarPermissionException()
        }

        val values = ContentValues().apply {
            put(CalendarContract.Events.DTSTART, calendarEvent.start)
            put(CalendarContract.Events.DTEND, calendarEvent.end)
            put(CalendarContract.Events.TITLE, calendarEvent.summary)
            put(CalendarContract.Events.DESCRIPTION, calendarEvent.description)
            put(CalendarContract.Events.EVENT_LOCATION, calendarEvent.location)
            put(CalendarContract.Events.ALL_DAY, calendarEvent.isAllDay())
            put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
            put(CalendarContract.Events.ORGANIZER, calendarEvent.organizer.email)
        }

        context.contentResolver?.update(
            CalendarContract.Events.CONTENT_URI,
            values,
            "?=${CalendarContract.Events._ID}",
            arrayOf("$eventId")
        )

        calendarEvent.attendees.forEach { attendee ->
            values.clear()
            values.put(CalendarContract.Attendees.ATTENDEE_NAME, attendee.name ?: "")
            if (attendee.email.equals(ownerAccount)) {
                if (acceptEvent) {
                    values.put(
                        CalendarContract.Attendees.ATTENDEE_STATUS,
                        CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED
                    )
                } else {
                    values.put(
                        CalendarContract.Attendees.ATTENDEE_STATUS,
                        CalendarContract.Attendees.ATTENDEE_STATUS_TENTATIVE
                    )
                }
            }
            context.contentResolver?.update(
                CalendarContract.Attendees.CONTENT_URI,
                values,
                "?=${CalendarContract.Attendees.ATTENDEE_EMAIL} and ?=${CalendarContract.Attendees.EVENT_ID}",
                arrayOf(attendee.email, eventId.toString())
            )
        }
    }

    /**
     * Entry point for an invitation: finds or creates the account's calendar, then updates the
     * event if its UID already exists there and inserts it otherwise. A freshly created calendar
     * skips the UID lookup, since it holds no events yet.
     */
    @Throws(CalendarPermissionException::class)
    fun syncEvent(
        context: Context,
        event: CalendarEvent,
        email: String,
        acceptEvent: Boolean
    ) {
        val calendarId = findCalendarId(context, email)
        if (calendarId != null) {
            val eventId = findEventId(context, event, calendarId)
            if (eventId != null) {
                updateEvent(context, event, email, acceptEvent, eventId)
            } else {
                insertEvent(context, event, email, acceptEvent, calendarId)
            }
        } else {
            val id = createCalendar(context, email)
            insertEvent(context, event, email, acceptEvent, id)
        }
    }

    /**
     * Deletes every calendar with this account name; without the permission it does nothing and
     * raises no error.
     */
    fun removeCalendar(context: Context, email: String) {
        if (context.hasPermissions(PermissionType.READ_WRITE_CALENDAR)) {
            context.contentResolver.delete(
                CalendarContract.Calendars.CONTENT_URI,
                "?=${CalendarContract.Calendars.ACCOUNT_NAME}",
                arrayOf(email)
            )
        }
    }

    /**
     * Deletes the events with this UID in the account's calendar; when the account has no
     * calendar, nothing is deleted.
     */
    @Throws(CalendarPermissionException::class)
    fun removeEvent(context: Context, event: CalendarEvent, email: String) {
        AppLog.info("UOCalendar", "removeEvent")
        val calendarId = findCalendarId(context, email)
        if (calendarId != null) {
            if (!context.hasPermissions(PermissionType.READ_WRITE_CALENDAR)) {
                throw CalendarPermissionException()
            }
            context.contentResolver?.delete(
                CalendarContract.Events.CONTENT_URI,
                "?=${CalendarContract.Events.UID_2445} and ?=${CalendarContract.Events.CALENDAR_ID}",
                arrayOf(event.uid, calendarId.toString())
            )
        }
    }
}
