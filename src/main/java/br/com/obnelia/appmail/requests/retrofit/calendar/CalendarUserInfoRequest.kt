/*
 * Fetches calendar user info from the calendar service and delivers it, mapped to
 * CalendarUserInfo, to an optional listener on the main thread. The reply goes through a
 * SimpleJsonCallbackListener that uses the shared adapter to build CalendarData.UserInfo, which
 * then reaches success or error here. Because the listener sits behind a WeakReference, a
 * collected listener gets no callback. A null listener makes the base constructor receive
 * SERVICE_NAME instead.
 */
package br.com.obnelia.appmail.requests.retrofit.calendar

import com.google.gson.JsonElement
import br.com.obnelia.appmail.model.calendar.CalendarUserInfo
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.UORetrofitBaseRequest
import br.com.obnelia.appmail.requests.retrofit.adapter.DefaultAdapter
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.calendar.CalendarData
import br.com.obnelia.appmail.requests.retrofit.service.CalendarService
import java.lang.ref.WeakReference
import retrofit2.Call

class CalendarUserInfoRequest(
        listener: Listener? = null
) : UORetrofitBaseRequest<JsonElement, CalendarData.UserInfo>(
        listener ?: SERVICE_NAME
) {

    companion object {
        const val SERVICE_NAME = "calendar_user_ifo"
        const val SERVICE_PATTERN = "[$SERVICE_NAME]"

        val adapter: DefaultAdapter<CalendarData.UserInfo>
            by lazy {
                DefaultAdapter(CalendarData.UserInfo::class.java)
            }
    }

    /**
     * Created once per request from the base class's httpProvider.
     */
    private val service: CalendarService = httpProvider.create(CalendarService::class.java)

    private val weakListener = WeakReference<Listener?>(listener)

    init {
        // Without this registration the reply would never reach success or error.
        addCallbackListener(SimpleJsonCallbackListener(this, adapter))
    }

    override fun doRequest(): Call<JsonElement> =
            service.userInfo()

    override fun error(error: Error) {
        super.error(error)
        executeOnMainThread {
            weakListener.get()?.onUserInfoError(error)
        }
    }

    override fun success(result: CalendarData.UserInfo) {

        // CalendarData.Mapper supplies fromResponse as an extension, so it is called inside
        // with().
        val calendarUserInfo = with(CalendarData.Mapper) { result.fromResponse() }

        executeOnMainThread {
            weakListener.get()?.onUserInfoSuccess(calendarUserInfo)
        }
    }

    interface Listener {
        fun onUserInfoError(error: Error) {}
        fun onUserInfoSuccess(calendarUserInfo: CalendarUserInfo) {}
    }
}
