/*
 * Loads one received mail from the local database on a background thread and hands it to a
 * MailStore.MailLoadListener on the main thread. Parameters arrive positionally as email, folder
 * and uid, and reading a mail also stamps its row with the current time.
 */
package app.mail.download

import android.os.AsyncTask
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.Mail
import app.mail.log.Logger
import java.lang.ref.WeakReference
import java.util.GregorianCalendar

internal class MailLoadTask(
    listener: MailStore.MailLoadListener
) : AsyncTask<Any,Void,Mail>() {

    /**
     * Held weakly so a pending task does not keep the listener alive; if the listener has been
     * collected, the result is dropped.
     */
    private val listenerRef: WeakReference<MailStore.MailLoadListener> = WeakReference(listener)

    override fun doInBackground(vararg params: Any?): Mail? {
        // Fewer than three parameters, or any parameter of the wrong type below, gives null
        // without touching the database.
        if (params.size < 3) {
            return null
        }

        var mail: Mail? = null

        try {
            val email = if (params[0] is String) params[0] as String? else null
            val folder = if (params[1] is String) params[1] as String? else null
            val uid = if (params[2] is Int) params[2] as Int? else null

            if (email != null && folder != null && uid != null) {
                val mailRead = AppMail.db.mailReadDao().get(email, folder, uid)
                if (mailRead != null) {
                    // Stamps the row with the time of this load before returning it.
                    mailRead.dateTimeMillis = GregorianCalendar().timeInMillis
                    AppMail.db.mailReadDao().update(mailRead)
                }
                if (mailRead != null) {
                    mail = mailRead.mail
                }
            }

        } catch (e: Exception) {
            // Any database error is logged and reported to the listener as null, the same as not
            // found.
            Logger.error(
                "MAIL_LOAD",
                "loading mail from database",
                e
            )
        }

        return mail
    }

    override fun onPostExecute(mail: Mail?) {
        super.onPostExecute(mail)

        listenerRef.get()?.onMailLoaded(mail)
    }
}
