/*
 * Uploads contacts for synchronisation and passes the contacts the server returns to an optional
 * listener as Person objects. The base type parameters take a JsonElement response to a
 * List<ContactData.Person> result, and the shared ContactSyncAdapter is given to
 * SimpleJsonCallbackListener in init. doRequest builds the body with
 * ContactData.Mapper.toSyncRequest each time it runs. success maps the result with
 * ContactData.Mapper.fromResponse and then posts it to the main thread.
 */
package br.com.obnelia.appmail.requests.retrofit

import com.google.gson.JsonElement
import br.com.obnelia.appmail.database.Contact
import br.com.obnelia.appmail.model.Person
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.adapter.ContactSyncAdapter
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.ContactData
import br.com.obnelia.appmail.requests.retrofit.service.ContactService
import java.lang.ref.WeakReference
import retrofit2.Call

class UOContactSyncRequest(
    listener: UOContactSyncRequest.Listener?,
    val contacts: List<Contact> = emptyList()
) : UORetrofitBaseRequest<JsonElement, List<ContactData.Person>>(listener ?: SERVICE_NAME) {

    companion object {
        const val SERVICE_NAME = "contact_sync"
        /**
         * ParserUriUtil.parseResource turns "[contact_sync]" into the Remote Config key
         * "services_contact_sync".
         */
        const val SERVICE_PATTERN = "[$SERVICE_NAME]"
        /**
         * There is one adapter instance in the companion, shared by every sync request.
         */
        val adapter = ContactSyncAdapter()
    }

    interface Listener {
        fun onContactSyncSuccess(newContacts: List<Person>)
        fun onContactSyncError(error: Error)
    }

    private val weakViewListener = WeakReference(listener)

    private val contactService = httpProvider.create(ContactService::class.java)

    init {
        addCallbackListener(SimpleJsonCallbackListener(this, adapter))
    }

    override fun doRequest(): Call<JsonElement> = contactService.sync(
            ContactData.Mapper.toSyncRequest(contacts)
    )

    override fun error(error: Error) {
        // super.error runs before the listener is notified, so the base handling still happens.
        super.error(error)
        executeOnMainThread {
            val listener = weakViewListener.get()
            listener?.onContactSyncError(error)
        }
    }

    override fun success(result: List<ContactData.Person>) {
        // The mapping runs on the calling thread before the post, and it still runs when the
        // listener is null or already collected.
        val newContacts = ContactData.Mapper.fromResponse(result)
        executeOnMainThread {
            val listener = weakViewListener.get()
            listener?.onContactSyncSuccess(newContacts)
        }
    }
}
