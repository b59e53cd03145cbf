/*
 * Loads the current account's stored contacts off the main thread. Then, on the main thread, it
 * cancels the collection's requests for the listener and enqueues a contact sync request carrying
 * those contacts.
 */
package app.mail.download

import android.os.AsyncTask
import app.account.AccountManager
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.database.Contact
import br.com.obnelia.appmail.requests.retrofit.UOContactSyncRequest
import br.com.obnelia.appmail.requests.retrofit.UORequisitionCollection
import java.lang.ref.WeakReference

internal class ContactSyncTask(listener: UOContactSyncRequest.Listener) :
    AsyncTask<Unit, Void, List<Contact>>() {

    /**
     * The listener is held weakly; if it has been collected by the time loading ends, the task
     * finishes without sending any request.
     */
    private val listenerReference = WeakReference(listener)

    private fun loadContacts(): List<Contact> {
        val database = AppMail.db

        val emailFrom = AccountManager.getCurrentEmail()
        return database.contactDao().getList(emailFrom)
    }

    private fun deliverContacts(contacts: List<Contact>) {

        // deliverContacts serves as the body of onPostExecute, so it calls the base implementation
        // itself.
        super.onPostExecute(contacts)
        val listener = listenerReference.get() ?: return

        UORequisitionCollection.instance.cancel(listener)
        UOContactSyncRequest(listener, contacts).enqueue()

    }

    override fun doInBackground(vararg params: Unit?): List<Contact> = loadContacts()
    override fun onPostExecute(contacts: List<Contact>) = deliverContacts(contacts)
}
