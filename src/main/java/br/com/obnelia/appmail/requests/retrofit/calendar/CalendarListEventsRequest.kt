/*
 * Loads the events of one calendar for the configured timezone, replaces the current account's
 * cached events with them and passes the parsed list to an optional listener. success rebuilds the
 * cache in a single pass that maps and stores each event, while error only notifies the listener.
 * Both callbacks reach the listener on the main thread.
 */
package br.com.obnelia.appmail.requests.retrofit.calendar

import com.google.gson.JsonElement

import app.account.AccountManager
import app.mail.log.Logger

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.calendar.CalendarConfig
import br.com.obnelia.appmail.model.calendar.CalendarEvent
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.UORetrofitBaseRequest
import br.com.obnelia.appmail.requests.retrofit.adapter.DefaultAdapter
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.calendar.CalendarData
import br.com.obnelia.appmail.requests.retrofit.service.CalendarService

import java.lang.ref.WeakReference

import retrofit2.Call

class CalendarListEventsRequest constructor(private val config: CalendarConfig, private val calendar: String, listener: Listener? = null) : UORetrofitBaseRequest<JsonElement, CalendarData.ListEventsResponse>(if (listener != null) listener else SERVICE_NAME) {
    companion object {
        const val SERVICE_NAME = "calendar_events"
        const val SERVICE_PATTERN = "[${SERVICE_NAME}]"

        private val adapterDelegate = lazy { DefaultAdapter(CalendarData.ListEventsResponse::class.java) }
        val adapter : DefaultAdapter<CalendarData.ListEventsResponse> by adapterDelegate
    }

    private val service = getHttpProvider().create(CalendarService::class.java)

    private val weakListener = WeakReference(listener)

    init {
        addCallbackListener(SimpleJsonCallbackListener(this, adapter))
    }

    override fun doRequest(): Call<JsonElement> {
        // The timezone is taken from the given CalendarConfig.
        return service.listEvents(calendar, config.timezone)
    }

    override fun error(error: Error) {
        super.error(error)
        executeOnMainThread { weakListener.get()?.onListError(error) }
    }

    override fun success(result: CalendarData.ListEventsResponse) {
        val dao = AppMail.db.calendarEventModelDao()
        val username = AccountManager.getCurrentEmail()
        // Cached rows for this email are cleared before any event is parsed, so an empty or wholly
        // unparseable reply leaves the cache empty.
        dao.clear(username)

        // Each event is mapped and stored on its own: one that throws while mapping, converting or
        // saving is logged and left out of both the list and the cache. With three events where
        // the second throws, the listener and the cache each get two.
        val calendarEvents = result.events.mapNotNull {
            try {
                return@mapNotNull CalendarData.Mapper.fromResponse(it).apply {
                    val model = toModel(username)
                    dao.add(model)
                }
            } catch (t: Throwable) {
                Logger.error("success", "Error to parse data: $it", t)
                return@mapNotNull null
            }
        }
        executeOnMainThread { weakListener.get()?.onListSuccess(calendarEvents) }
    }

    interface Listener {
        fun onListSuccess(events: List<CalendarEvent>) {}
        fun onListError(error: Error) {}
    }
}
