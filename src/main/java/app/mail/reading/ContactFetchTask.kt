/*
 * Loads the current account's stored contacts from the local database on a background thread,
 * converts each to a Person and hands the list to a weakly held listener on the main thread.
 */
package app.mail.reading

import android.os.AsyncTask
import app.account.AccountManager
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.Person
import java.lang.ref.WeakReference

internal class ContactFetchTask(listener: FetchListener) : AsyncTask<String, Void, List<Person>>() {
    /**
     * Held weakly so the task does not keep the listener alive; if it has been collected, the
     * results are dropped.
     */
    private val listenerRef: WeakReference<FetchListener> = WeakReference(listener)

    interface FetchListener {
        fun onContactsFetched(contacts: List<Person>)
    }

    override fun doInBackground(vararg params: String?): List<Person> {
        val contactDao = AppMail.db.contactDao()
        return contactDao.getList(AccountManager.getCurrentEmail()).map { it.asPerson() }
    }

    override fun onPostExecute(contacts: List<Person>?) {
        super.onPostExecute(contacts)
        if (contacts != null) {
            listenerRef.get()?.onContactsFetched(contacts)
        }
    }
}
