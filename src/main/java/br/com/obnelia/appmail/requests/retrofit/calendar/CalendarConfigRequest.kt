/*
 * Fetches the calendar configuration and hands it to an optional listener as a CalendarConfig. The
 * init block registers a JSON callback listener built on the shared adapter, doRequest supplies
 * the call, and results arrive through success or error, which each post the listener callback to
 * the main thread.
 */
package br.com.obnelia.appmail.requests.retrofit.calendar

import com.google.gson.JsonElement

import br.com.obnelia.appmail.model.calendar.CalendarConfig
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.UORetrofitBaseRequest
import br.com.obnelia.appmail.requests.retrofit.adapter.DefaultAdapter
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.calendar.CalendarData
import br.com.obnelia.appmail.requests.retrofit.service.CalendarService

import java.lang.ref.WeakReference

import retrofit2.Call

class CalendarConfigRequest @JvmOverloads constructor(listener: Listener? = null) : UORetrofitBaseRequest<JsonElement, CalendarData.Config>(if (listener != null) listener else SERVICE_NAME) {
    companion object {
        const val SERVICE_NAME = "calendar_config"
        const val SERVICE_PATTERN = "[${SERVICE_NAME}]"

        private val adapterDelegate = lazy { DefaultAdapter(CalendarData.Config::class.java) }
        val adapter : DefaultAdapter<CalendarData.Config> by adapterDelegate
    }

    private val service = getHttpProvider().create(CalendarService::class.java)

    /**
     * Held weakly, so this field alone does not keep the listener alive; once it is collected,
     * callbacks are skipped.
     */
    private val weakListener = WeakReference(listener)

    init {
        addCallbackListener(SimpleJsonCallbackListener(this, adapter))
    }

    override fun doRequest(): Call<JsonElement> {
        return service.config()
    }

    override fun error(error: Error) {
        super.error(error)
        executeOnMainThread { weakListener.get()?.onCalendarConfigError(error) }
    }

    override fun success(result: CalendarData.Config) {
        // Mapping runs on the thread that calls success, before the hop to the main thread.
        val calendarConfig = with(CalendarData.Mapper) { result.fromResponse() }
        executeOnMainThread { weakListener.get()?.onCalendarConfigSuccess(calendarConfig) }
    }

    interface Listener {
        /**
         * Both callbacks have empty defaults, so a listener overrides only what it needs.
         */
        fun onCalendarConfigSuccess(calendarConfig: CalendarConfig) {}
        fun onCalendarConfigError(error: Error) {}
    }
}
