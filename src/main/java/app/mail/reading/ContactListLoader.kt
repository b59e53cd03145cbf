/*
 * Merges contacts from two sources into one ordered set: the local database read by
 * ContactFetchTask, and a sync run through ContactSyncNotifier. Construction starts both at once.
 * Each batch that arrives is merged, and the weakly held listener is told to read getContacts
 * again. The loader unregisters from the notifier after its first sync result, or when release is
 * called.
 */
package app.mail.reading

import android.content.Context
import app.mail.download.ContactSyncNotifier
import br.com.obnelia.appmail.model.Person
import java.lang.ref.WeakReference

class ContactListLoader(
    listener: ContactLoadListener,
    context: Context
) : ContactFetchTask.FetchListener, ContactSyncNotifier.SyncListener {
    interface ContactLoadListener {
        fun onContactsReady()
    }

    private val listenerRef: WeakReference<ContactLoadListener> = WeakReference(listener)
    /**
     * LinkedHashSet keeps arrival order and drops any Person already equal to one held.
     */
    private val contacts: MutableSet<Person> = LinkedHashSet()

    init {
        ContactFetchTask(this).execute()
        // Registering before syncContacts means a result reported during that call still reaches
        // this loader.
        registerObserver()
        ContactSyncNotifier.instance.syncContacts()
    }

    private fun addContacts(list: List<Person>) {
        contacts.addAll(list)
        listenerRef.get()?.onContactsReady()
    }

    private fun registerObserver() {
        ContactSyncNotifier.instance.addListener(this)
    }

    fun getContacts(): List<Person> {
        return contacts.toList()
    }

    fun release() {
        ContactSyncNotifier.instance.removeListener(this)
    }

    override fun onContactsFetched(contacts: List<Person>) {
        addContacts(contacts)
    }

    override fun onSyncError() {
        ContactSyncNotifier.instance.removeListener(this)
    }

    override fun onSyncSuccess(newContacts: MutableList<Person>) {
        ContactSyncNotifier.instance.removeListener(this)
        addContacts(newContacts)
    }
}
