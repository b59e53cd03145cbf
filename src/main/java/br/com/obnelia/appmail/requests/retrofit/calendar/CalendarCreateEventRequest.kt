/*
 * Sends a new event to the calendar service and reports the uid the server returns. The registered
 * JSON callback listener uses the shared adapter for CreateOrEditEventResponse, and both success
 * and error post to the optional listener on the main thread.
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

class CalendarCreateEventRequest constructor(private val createEventData: CalendarData.CreateOrEditEvent, listener: Listener? = null) : UORetrofitBaseRequest<JsonElement, CalendarData.CreateOrEditEventResponse>(if (listener != null) listener else SERVICE_NAME) {
    companion object {
        const val SERVICE_NAME = "calendar_events"
        const val SERVICE_PATTERN = "[${SERVICE_NAME}]"

        /**
         * Built once on first use and shared by every create request.
         */
        private val adapterDelegate = lazy { DefaultAdapter(CalendarData.CreateOrEditEventResponse::class.java) }
        val adapter : DefaultAdapter<CalendarData.CreateOrEditEventResponse> by adapterDelegate
    }

    private val service = getHttpProvider().create(CalendarService::class.java)

    private val weakListener = WeakReference(listener)

    init {
        addCallbackListener(SimpleJsonCallbackListener(this, adapter))
    }

    override fun doRequest(): Call<JsonElement> {
        return service.createEvent(createEventData)
    }

    override fun error(error: Error) {
        super.error(error)
        executeOnMainThread { weakListener.get()?.onCreateEventError(error) }
    }

    /**
     * Only the uid from the response reaches the listener; the rest of the response is dropped.
     */
    override fun success(result: CalendarData.CreateOrEditEventResponse) {
        executeOnMainThread { weakListener.get()?.onCreateEvent(result.uid) }
    }

    /**
     * Both methods are abstract, so every listener must implement the success and the error
     * callback.
     */
    interface Listener {
        fun onCreateEvent(uid: String)
        fun onCreateEventError(error: Error)
    }
}
