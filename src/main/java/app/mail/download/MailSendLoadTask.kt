/*
 * Looks up a sent-mail record by message id on a background thread and delivers it, or null, to a
 * MailStore.MailSendListener on the main thread.
 */
package app.mail.download

import android.os.AsyncTask
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.database.MailSend
import java.lang.ref.WeakReference

internal class MailSendLoadTask(
    listener: MailStore.MailSendListener
) : AsyncTask<Long, Void, MailSend>() {

    /**
     * Held weakly, so the result is dropped if the listener has been collected.
     */
    private val listenerRef: WeakReference<MailStore.MailSendListener?> = WeakReference(listener)

    override fun doInBackground(vararg params: Long?): MailSend? {
        var mailSend: MailSend? = null

        val messageId = params[0]
        // A null id yields null without a database query.
        if (messageId != null) {
            mailSend = AppMail.db.mailSendDao().get(messageId)
        }

        return mailSend
    }

    override fun onPostExecute(mail: MailSend?) {
        super.onPostExecute(mail)

        listenerRef.get()?.onMailSendLoaded(mail)
    }
}
