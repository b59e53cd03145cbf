/*
 * A Runnable, so callers can hand it to any thread or executor; its only work is calling
 * MailStore's clearPreviousMails.
 */
package tasks

import app.mail.download.MailStore

/** Run when the mailbox screen closes: the mails kept from earlier sessions are cleared off the main thread. */
class BoxClosedTask : Runnable {
    override fun run() {
        MailStore.instance.clearPreviousMails()
    }
}
