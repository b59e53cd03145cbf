/*
 * Sends a request that deletes contacts by their email addresses and reports the outcome to an
 * optional listener on the main thread. doRequest wraps the precomputed emails in a
 * ContactData.DeleteRequest, and init registers an EmptyCallbackListener to match the Unit result.
 * The listener is held weakly, so once it is collected the callbacks are dropped.
 */
package br.com.obnelia.appmail.requests.retrofit

import com.google.gson.JsonElement
import br.com.obnelia.appmail.database.Contact
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.callback.EmptyCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.ContactData
import br.com.obnelia.appmail.requests.retrofit.service.ContactService
import java.lang.ref.WeakReference
import retrofit2.Call

class UOContactDeleteRequest(
        listener: UOContactDeleteRequest.Listener? = null,
        val contacts: List<Contact> = emptyList()
) : UORetrofitBaseRequest<JsonElement, Unit>(listener ?: SERVICE_NAME) {

    companion object {
        const val SERVICE_NAME = "contact_delete"
        const val SERVICE_PATTERN = "[$SERVICE_NAME]"
    }

    interface Listener {
        fun onDeletedContact(contacts: List<Contact>)
        fun onDeletedContactError(error: Error)
    }

    private val weakViewListener = WeakReference(listener)
    /**
     * This is computed once at construction, so later changes to a mutable list passed as contacts
     * are not sent.
     */
    private val emailsToDelete = contacts.map { it.email }

    private val contactService = httpProvider.create(ContactService::class.java)

    init {
        addCallbackListener(EmptyCallbackListener(this))
    }

    override fun doRequest(): Call<JsonElement> = contactService.delete(ContactData.DeleteRequest(emailsToDelete))

    override fun error(error: Error) {
        super.error(error)
        executeOnMainThread {
            val listener = weakViewListener.get()
            listener?.onDeletedContactError(error)
        }
    }

    /**
     * Reports the contacts given at construction rather than response data, since the result is
     * Unit.
     */
    override fun success(result: Unit) {
        executeOnMainThread {
            val listener = weakViewListener.get()
            listener?.onDeletedContact(contacts)
        }
    }
}
