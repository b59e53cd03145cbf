/*
 * Implemented by MailSendDao_Impl as blocking Room calls; add returns the row id that SQLite
 * reports, and get returns null when no row matches.
 */
package br.com.obnelia.appmail.database;

import java.util.List;

/**
 * Outbox rows, grouped by account email; get finds one by id and getListId lists every id.
 */
public interface MailSendDao {
    Long add(MailSend data);

    void remove(MailSend data);

    void clearAll();

    void clear(String email);

    int count(String email);

    MailSend get(long id);

    List<MailSend> getList(String email);

    List<Long> getListId();
}
