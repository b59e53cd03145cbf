/*
 * Fetches the user's mail filters and delivers them as a List of FilterData, either to a Listener
 * or through an Observable. The JSON reply is handled by a SimpleJsonCallbackListener that is
 * given a shared DefaultAdapter typed to FilterListResponse. success unwraps the filters list from
 * that response. Both outcomes are passed on the main thread to a weakly held Listener. Each
 * subscription to createObservable enqueues a new list request.
 */
package br.com.obnelia.appmail.requests.retrofit.filter

import io.reactivex.rxjava3.core.Observable
import com.google.gson.JsonElement
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.UORetrofitBaseRequest
import br.com.obnelia.appmail.requests.retrofit.adapter.DefaultAdapter
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.helper.pathVariablesOf
import br.com.obnelia.appmail.requests.retrofit.service.filter.FilterService
import br.com.obnelia.lib.filters.data.FilterData
import br.com.obnelia.lib.filters.data.FilterListResponse
import java.lang.ref.WeakReference
import retrofit2.Call

class UOFilterListRequest(listener: Listener) : UORetrofitBaseRequest<JsonElement, FilterListResponse>(listener) {
    companion object {
        private const val SERVICE_NAME: String = "mail_filter_list"

        const val SERVICE_PATTERN: String = "[$SERVICE_NAME]"

        /**
         * Lives in the companion object, so one adapter instance is shared by every list request;
         * its type matches this request's result type.
         */
        private val adapter = DefaultAdapter(FilterListResponse::class.java)

        fun createObservable(): Observable<List<FilterData>> =
            Observable.create<List<FilterData>> { emitter ->
                val request = UOFilterListRequest(object : Listener {
                    override fun onFilterListError(error: Error) {
                        emitter.onError(Throwable(error.message))
                        // After onError the stream has already terminated, so RxJava's emitter
                        // ignores this onComplete.
                        emitter.onComplete()
                    }

                    override fun onFilterListSuccess(filters: List<FilterData>) {
                        emitter.onNext(filters)
                        emitter.onComplete()
                    }
                })

                request.enqueue()
            }
    }

    interface Listener {
        fun onFilterListError(error: Error)
        fun onFilterListSuccess(filters: List<FilterData>)
    }

    private val weakListener: WeakReference<Listener> = WeakReference(listener)
    private val service: FilterService = httpProvider.create(FilterService::class.java)

    init {
        addCallbackListener(SimpleJsonCallbackListener(this, adapter))
    }

    /**
     * Sends no path variables and no body.
     */
    override fun doRequest(): Call<JsonElement> = service.listFilters(pathVariablesOf())

    override fun error(error: Error) {
        // super.error is not called here; the error reaches only the listener, on the main thread.
        executeOnMainThread { weakListener.get()?.onFilterListError(error) }
    }

    override fun success(result: FilterListResponse) {
        // Only result.filters is handed on, unwrapped from the FilterListResponse.
        executeOnMainThread { weakListener.get()?.onFilterListSuccess(result.filters) }
    }
}
