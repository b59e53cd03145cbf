/*
 * Deletes one event by uid within a calendar, expecting no body in the reply, and tells the
 * optional listener on the main thread which uid finished or failed.
 */
package br.com.obnelia.appmail.requests.retrofit.calendar

import com.google.gson.JsonElement

import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.UORetrofitBaseRequest
import br.com.obnelia.appmail.requests.retrofit.callback.EmptyCallbackListener
import br.com.obnelia.appmail.requests.retrofit.service.CalendarService

import java.lang.ref.WeakReference

import retrofit2.Call

class CalendarDeleteEventRequest constructor(private val uid: String, private val calendar: String, listener: Listener? = null) : UORetrofitBaseRequest<JsonElement, Unit>(if (listener != null) listener else SERVICE_NAME) {
    companion object {
        const val SERVICE_NAME = "calendar_events"
        const val SERVICE_PATTERN = "[${SERVICE_NAME}]"
    }

    private val service = getHttpProvider().create(CalendarService::class.java)

    private val weakListener = WeakReference(listener)

    init {
        // EmptyCallbackListener matches the Unit result type, since there is no body to parse.
        addCallbackListener(EmptyCallbackListener(this))
    }

    override fun doRequest(): Call<JsonElement> {
        return service.deleteEvent(uid, calendar)
    }

    override fun error(error: Error) {
        super.error(error)
        // Base error handling runs first; the listener then gets the constructor's uid alongside
        // the error.
        executeOnMainThread { weakListener.get()?.onDeleteEventError(uid, error) }
    }

    override fun success(result: Unit) {
        // The uid comes from the constructor, not the reply, so callers can match several pending
        // deletions.
        executeOnMainThread { weakListener.get()?.onDeleteEvent(uid) }
    }

    interface Listener {
        fun onDeleteEvent(uid: String)
        fun onDeleteEventError(uid: String, error: Error)
    }
}
