/*
 * Runs the contact query on a background thread and reports on the main thread, to
 * onContactsLoaded or onError.
 */
package app.ui.contact

import android.os.AsyncTask
import app.mail.log.AppLog
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.database.Contact
import java.lang.ref.WeakReference

/**
 * Loads the stored contacts of the account email given to execute, off the main thread.
 */
class ContactsLoaderTask(listener: Listener) : AsyncTask<String, Void, List<Contact>?>() {

    interface Listener {
        fun onContactsLoaded(loadedContacts: List<Contact>)
        fun onError()
    }

    /**
     * Held weakly; if the listener has been collected, onPostExecute delivers nothing.
     */
    private val listenerRef = WeakReference(listener)

    override fun doInBackground(vararg params: String?): List<Contact>? {
        return try {
            // Any exception is logged and becomes null, which maps to onError; an empty list still
            // counts as success.
            AppMail.db.contactDao().getList(params[0])
        } catch (e: Exception) {
            AppLog.error("CONTACT", "load contacts failed", e)
            null
        }
    }

    override fun onPostExecute(result: List<Contact>?) {
        val listener = listenerRef.get() ?: return
        if (result == null) listener.onError() else listener.onContactsLoaded(result)
    }
}
