package br.com.obnelia.appmail.model.access;

import br.com.obnelia.appmail.model.Person;

/**
 * Gives a message's sender and its integer uid.
 */
public interface MailAccess {
    Person getSender();

    int getUid();
}
