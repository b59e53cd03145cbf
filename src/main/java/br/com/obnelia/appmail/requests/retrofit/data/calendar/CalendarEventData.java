/*
 * Converts a calendar event from a mail response into the app's CalendarEvent through the
 * singleton Mapper. Location, summary and description are decoded from Base64, and organizer and
 * attendees go through ContactData's mapper.
 */
package br.com.obnelia.appmail.requests.retrofit.data.calendar;

import app.calendar.util.TextUtils;

import app.mail.log.Logger;

import br.com.obnelia.appmail.model.CalendarEvent;
import br.com.obnelia.appmail.requests.retrofit.data.ContactData;
import br.com.obnelia.appmail.requests.retrofit.data.MailData;

public final class CalendarEventData {

    public static final class Mapper {
        public static final Mapper INSTANCE = new Mapper();

        private Mapper() {
        }

        /**
         * Returns null for null input. Any Throwable during mapping, such as valueOf rejecting an
         * unknown or null method name, is logged with the event uid and also yields null, so
         * callers must handle null.
         */
        public final CalendarEvent fromResponse(MailData.CalendarEvent data) {
            if (data == null) {
                return null;
            }
            try {
                return new CalendarEvent(data.getUid(), ContactData.Mapper.INSTANCE.fromResponse(data.getOrganizer()), TextUtils.decodeBase64(data.getLocation()), data.getCreated(), data.getStart(), data.getEnd(), ContactData.Mapper.INSTANCE.fromResponse(data.getAttendees()), TextUtils.decodeBase64(data.getSummary()), TextUtils.decodeBase64(data.getDescription()), CalendarEvent.MethodType.valueOf(data.getMethod()));
            } catch (Throwable e) {
                Logger.instance.error("fromResponse", "Error to parse calendar of uid: " + data.getUid(), e);
                return null;
            }
        }
    }
}
