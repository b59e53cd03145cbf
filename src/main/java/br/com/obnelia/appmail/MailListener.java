/*
 * Package-private interface with one method that takes a HelpItem message.
 */
package br.com.obnelia.appmail;

interface MailListener {
    void onMessageReceived(HelpItem msg);
}
