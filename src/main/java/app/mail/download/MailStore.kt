/*
 * Provides one shared store for mails kept in the local database. addMail, clearMails and
 * clearPreviousMails log and then hand their database work to a new background thread,
 * containsMail queries synchronously, and loadMail and loadMailSend start AsyncTasks that report
 * through the two listener interfaces. The instance is created lazily through instance.
 * @Synchronized covers only the logging and thread start, so the database work of separate calls
 * can overlap.
 */
package app.mail.download

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.database.MailRead
import br.com.obnelia.appmail.database.MailSend
import br.com.obnelia.appmail.model.Mail
import app.mail.log.Logger
import java.util.GregorianCalendar

class MailStore private constructor(
) {
    @Synchronized
    fun addMail(email: String, folder: String, mail: Mail) {
        val logger = Logger

        logger.info(
            "add",
            "add mail in database [email]: $email [folder]: $folder [uid]: ${mail.uid}"
        )
        logger.debug(
            "add",
            "add mail in database [subject]: ${mail.subject}"
        )

        // Returns at once and the save runs later, so a containsMail call right after may still
        // return false.
        Thread {
            saveMail(this, email, folder, mail)
        }.start()
    }

    @Synchronized
    fun clearMails(email: String) {
        Logger.info(
            "clearMails",
            "clear all mails from database"
        )

        Thread {
            clearEmailMails(email)
        }.start()
    }

    @Synchronized
    fun clearPreviousMails() {
        Logger.info(
            "clearPreviousMails",
            "clear previous mails from database"
        )

        Thread {
            deletePreviousMails()
        }.start()
    }

    @Synchronized
    fun containsMail(email: String, folder: String, uid: Int): Boolean {
        Logger.info(
            "contains",
            "contains mail [email]: $email [folder]: $folder [uid]: $uid"
        )

        var exists = false

        try {
            // count is the number of matching rows, and any non-zero count means true. A query
            // failure is logged and reported as false.
            exists = AppMail.db.mailReadDao().count(
                email, folder, uid
            ) != 0
        } catch (e: Exception) {
            Logger.error(
                "contains",
                "not checked contains",
                e
            )
        }

        return exists
    }

    fun loadMail(listener: MailLoadListener, email: String, folder: String, uid: Int) {
        // The argument order must match what MailLoadTask reads: email, folder, uid.
        MailLoadTask(listener).execute(email, folder, uid)
    }

    fun loadMailSend(listener: MailSendListener, messageID: Long) {
        MailSendLoadTask(listener).execute(messageID)
    }

    interface MailLoadListener {
        fun onMailLoaded(mail: Mail?)
    }

    interface MailSendListener {
        fun onMailSendLoaded(mail: MailSend?)
    }

    companion object {
        val instance: MailStore by lazy {
            MailStore()
        }

        // Mails read more than 14 days ago count as previous mails
        private const val EXPIRE_TIME = (
            24L * 60L * 60L * 14L
        ) * 1000L

        /**
         * Computed once when the companion is initialized, not per call, so the cutoff stays 14
         * days before that moment for the rest of the process.
         */
        private val cutoffTime = GregorianCalendar().timeInMillis -
            EXPIRE_TIME

        private fun saveMail(store: MailStore, email: String, folder: String, mail: Mail) {
            // Skips mails already stored for the same email, folder and uid. containsMail returns
            // false on error, so a failed check still attempts the add.
            if (store.containsMail(email, folder, mail.uid)) {
                return
            }

            try {
                val mailRead = MailRead(email, folder, mail.uid, mail)
                AppMail.db.mailReadDao().add(mailRead)
            } catch (e: Exception) {
                Logger.error(
                    "add", "not add mail",
                    e
                )
            }
        }

        private fun clearEmailMails(email: String) {
            try {
                AppMail.db.mailReadDao().clear(email)
            } catch (e: Exception) {
                Logger.error(
                    "clearMails", "not clear mails from email: $email",
                    e
                )
            }

        }

        private fun deletePreviousMails() {
            try {
                val above = AppMail.db.mailReadDao().getPrevious(cutoffTime)

                for (mailRead in above) {
                    // A mail's files are removed before its row. Any exception stops the loop and
                    // leaves the later rows in place.
                    mailRead.removeMailFromFiles()

                    AppMail.db.mailReadDao().remove(mailRead)
                }

            } catch (e: Exception) {
                Logger.error(
                    "clearPreviousMails", "not clear previous mails",
                    e
                )
            }

        }
    }
}
