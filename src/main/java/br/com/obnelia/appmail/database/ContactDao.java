/*
 * Declares the storage operations for Contact records, most scoped to an email account, covering
 * writes, removals, single and filtered lookups, counts and clearing; implementations supply the
 * queries.
 */
package br.com.obnelia.appmail.database;

import java.util.List;

public interface ContactDao {
    public Long add(Contact contact);

    public void update(Contact contact);

    public void remove(Contact contact);

    public void remove(String uid);

    public Contact get(String uid);

    public List<Contact> getList(String email);

    public List<Contact> getListFilter(String email, String filter);

    public int count(String email);

    public int count(String email, String name);

    public void clear(String email);

    public void clearAll();
}
