/*
 * Sends updated contacts and reports them back to an optional, weakly held listener on the main
 * thread. The delete request maps emails at construction, but here
 * ContactData.Mapper.toUpdateRequest builds the body from contacts each time doRequest is called.
 * EmptyCallbackListener is registered because the result is Unit.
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

class UOContactUpdateRequest(
    listener: UOContactUpdateRequest.Listener? = null,
    val contacts: List<Contact> = emptyList()
) : UORetrofitBaseRequest<JsonElement, Unit>(listener ?: SERVICE_NAME) {

    companion object {
        const val SERVICE_NAME = "contact_update"
        const val SERVICE_PATTERN = "[$SERVICE_NAME]"
    }

    interface Listener {
        fun onUpdatedContact(contacts: List<Contact>)
        fun onUpdatedContactError(error: Error)
    }

    private val weakViewListener = WeakReference(listener)

    private val contactService = httpProvider.create(ContactService::class.java)

    init {
        addCallbackListener(EmptyCallbackListener(this))
    }

    override fun doRequest(): Call<JsonElement> = contactService.update(
            ContactData.Mapper.toUpdateRequest(contacts)
    )

    /**
     * The error goes to super.error first, and then the listener is told on the main thread.
     */
    override fun error(error: Error) {
        super.error(error)

        executeOnMainThread {
            weakViewListener.get()?.onUpdatedContactError(error)
        }
    }

    /**
     * The listener gets the contacts passed in, not server data; if the listener has been
     * collected, nothing is reported.
     */
    override fun success(result: Unit) {
        executeOnMainThread {
            weakViewListener.get()?.onUpdatedContact(contacts)
        }
    }

}
