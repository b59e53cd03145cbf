/*
 * Operations on stored Reference rows: add, remove, clear by email or clear all, and fetch by id.
 */
package br.com.obnelia.appmail.database;

public interface ReferenceDao {

    Long add(Reference reference);

    void remove(Reference reference);

    void clear(String email);

    void clearAll();

    Reference get(long id);

}
