/*
 * Declares the storage operations for MailDraft records: add, remove, update, clear, count, lookup
 * by id, and listing by email.
 */
package br.com.obnelia.appmail.database;

import java.util.List;

public interface MailDraftDao {
    Long add(MailDraft data);

    void remove(MailDraft data);

    void update(MailDraft data);

    void clearAll();

    void clear(String email);

    int count(String email);

    MailDraft get(long id);

    List<MailDraft> getList(String email);
}
