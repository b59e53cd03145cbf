package app.mail.download

import app.mail.log.Logger
import br.com.obnelia.appmail.model.Person
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.UOContactSyncRequest
import java.lang.ref.WeakReference

class ContactSyncNotifier private constructor() : UOContactSyncRequest.Listener {

    /**
     * Collected listeners are skipped when notifying, but their entries stay in the list.
     */
    private val listeners = mutableListOf<WeakReference<SyncListener>>()

    fun addListener(listener: SyncListener) {
        listeners.add(WeakReference(listener))
    }

    fun removeListener(listener: SyncListener) {
        // Removes only the first matching entry. A listener added twice needs two calls.
        val ref = listeners.firstOrNull { it.get() == listener }
        ref?.let { listeners.remove(it) }
    }

    interface SyncListener {
        fun onSyncError()
        fun onSyncSuccess(contacts: MutableList<Person>)
    }

    companion object {

        val instance: ContactSyncNotifier by lazy { createInstance() }

        private fun createInstance(): ContactSyncNotifier {
            return ContactSyncNotifier()
        }
    }

    fun saveContacts(contacts: MutableList<Person>) {
        // Each call starts a separate background task.
        SaveContactsTask().execute(contacts)
    }

    fun syncContacts() {
        ContactSyncTask(this).execute()
    }

    @Synchronized
    override fun onContactSyncSuccess(newContacts: List<Person>) {
        val contacts = newContacts.toMutableList()
        Logger.instance.info("onContactSyncSuccess", "Get ${contacts.size} new contacts")
        // Saving is started before listeners hear of success. All listeners receive the same list.
        saveContacts(contacts)
        // A copy is walked: a listener may unregister itself when it hears of the sync.
        listeners.toList().forEach { it.get()?.onSyncSuccess(contacts) }
    }

    @Synchronized
    override fun onContactSyncError(error: Error) {
        Logger.instance.error("onContactSyncError", "Error sync contacts")
        listeners.toList().forEach { it.get()?.onSyncError() }
    }
}
