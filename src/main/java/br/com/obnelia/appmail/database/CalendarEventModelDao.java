/*
 * Declares calendar event storage: a list taking a long, a full list, lookup and delete by account
 * and event id, add returning a Long, update, and per-account or full clearing.
 */
package br.com.obnelia.appmail.database;

import java.util.List;

public interface CalendarEventModelDao {

    List<CalendarEventModel> list(long now);

    List<CalendarEventModel> listAll();

    CalendarEventModel get(String accountId, String eventId);

    Long add(CalendarEventModel event);

    void update(CalendarEventModel event);

    void delete(String accountId, String eventId);

    void clear(String accountId);

    void clearAll();

}
