/*
 * Declares storage operations for MailRead records, found and counted by uid, account email and an
 * int type.
 */
package br.com.obnelia.appmail.database;

import java.util.List;

public interface MailReadDao {
    void add(MailRead data);

    void remove(MailRead data);

    void update(MailRead data);

    void clearAll();

    void clear(String email);

    MailRead get(String uid, String accountEmail, int type);

    int count(String uid, String accountEmail, int type);

    List<MailRead> getPrevious(long id);
}
