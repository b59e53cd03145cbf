/*
 * Sends changed event data for an existing uid and reports the outcome to an optional listener on
 * the main thread. Success is read through the shared CreateOrEditEventResponse adapter, the same
 * response type the create request uses.
 */
package br.com.obnelia.appmail.requests.retrofit.calendar

import com.google.gson.JsonElement

import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.UORetrofitBaseRequest
import br.com.obnelia.appmail.requests.retrofit.adapter.DefaultAdapter
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.calendar.CalendarData
import br.com.obnelia.appmail.requests.retrofit.service.CalendarService

import java.lang.ref.WeakReference

import retrofit2.Call

/**
 * uid follows the defaulted listener and has no default, so Kotlin callers either pass all three
 * arguments positionally or name uid.
 */
class CalendarEditEventRequest constructor(private val createEventData: CalendarData.CreateOrEditEvent, listener: Listener? = null, private val uid: String) : UORetrofitBaseRequest<JsonElement, CalendarData.CreateOrEditEventResponse>(if (listener != null) listener else SERVICE_NAME) {
    companion object {
        const val SERVICE_NAME = "calendar_events"
        const val SERVICE_PATTERN = "[${SERVICE_NAME}]"

        private val adapterDelegate = lazy { DefaultAdapter(CalendarData.CreateOrEditEventResponse::class.java) }
        val adapter : DefaultAdapter<CalendarData.CreateOrEditEventResponse> by adapterDelegate
    }

    private val service = getHttpProvider().create(CalendarService::class.java)

    private val weakListener = WeakReference(listener)

    init {
        addCallbackListener(SimpleJsonCallbackListener(this, adapter))
    }

    override fun doRequest(): Call<JsonElement> {
        return service.editEvent(uid, createEventData)
    }

    override fun error(error: Error) {
        super.error(error)
        // On failure the listener receives the uid this request was built with.
        executeOnMainThread { weakListener.get()?.onEditEventError(uid, error) }
    }

    override fun success(result: CalendarData.CreateOrEditEventResponse) {
        // On success the uid is taken from the response, not from the constructor, so the two
        // callbacks can report different values if the server returns another uid.
        executeOnMainThread { weakListener.get()?.onEditEventSuccess(result.uid) }
    }

    interface Listener {
        fun onEditEventSuccess(uid: String)
        fun onEditEventError(uid: String, error: Error)
    }
}
