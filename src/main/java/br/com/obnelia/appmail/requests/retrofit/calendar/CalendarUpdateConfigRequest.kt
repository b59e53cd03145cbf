/*
 * Sends the given calendar config to the calendar service and reports the outcome to an optional
 * listener on the main thread. The init block registers a SimpleJsonCallbackListener with the
 * shared adapter, so the raw JSON reply is checked and converted to CalendarData.Config before
 * success runs. success maps that into a CalendarConfig with CalendarData.Mapper. The listener is
 * held weakly, so results are dropped once it is collected, and when no listener is given the base
 * class receives SERVICE_NAME instead.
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

class CalendarUpdateConfigRequest(
        private val config: CalendarData.Config,
        listener: Listener? = null
) : UORetrofitBaseRequest<JsonElement, CalendarData.Config>(
        listener ?: SERVICE_NAME
) {

    companion object {
        const val SERVICE_NAME = "calendar_config"
        const val SERVICE_PATTERN = "[$SERVICE_NAME]"

        /**
         * Built on first use and shared by every instance of this request.
         */
        val adapter: DefaultAdapter<CalendarData.Config>
            by lazy {
                DefaultAdapter(CalendarData.Config::class.java)
            }
    }

    private val service: CalendarService = httpProvider.create(CalendarService::class.java)

    private val weakListener = WeakReference<Listener?>(listener)

    init {
        addCallbackListener(SimpleJsonCallbackListener(this, adapter))
    }

    override fun doRequest(): Call<JsonElement> =
            service.config(config)

    /**
     * The base handling runs first, then the listener is notified on the main thread.
     */
    override fun error(error: Error) {
        super.error(error)
        executeOnMainThread {
            weakListener.get()?.onCalendarUpdateConfigError(error)
        }
    }

    override fun success(result: CalendarData.Config) {

        // Done on the calling thread, so only the mapped CalendarConfig crosses to the main
        // thread.
        val calendarConfig = with(CalendarData.Mapper) { result.fromResponse() }

        executeOnMainThread {
            weakListener.get()?.onCalendarUpdateConfigSuccess(calendarConfig)
        }
    }

    interface Listener {
        fun onCalendarUpdateConfigError(error: Error) {}
        fun onCalendarUpdateConfigSuccess(calendarConfig: CalendarConfig) {}
    }
}
