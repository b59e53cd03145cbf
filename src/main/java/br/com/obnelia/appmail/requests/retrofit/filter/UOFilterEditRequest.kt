/*
 * Saves changes to an existing mail filter and reports the id from the server's response, either
 * to a Listener or through an Observable of String. It uses the same FilterSaveRequest body and
 * FilterSaveCallbackListener as the create request. Unlike create, it places the filter's own id
 * in the path. Results travel from error or success to a weakly held Listener on the main thread,
 * and each subscription to createObservable enqueues its own request.
 */
package br.com.obnelia.appmail.requests.retrofit.filter

import io.reactivex.rxjava3.core.Observable
import com.google.gson.JsonElement
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.UORetrofitBaseRequest
import br.com.obnelia.appmail.requests.retrofit.callback.FilterSaveCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.filter.FilterSaveRequest
import br.com.obnelia.appmail.requests.retrofit.data.filter.FilterSaveResponse
import br.com.obnelia.appmail.requests.retrofit.helper.pathVariablesOf
import br.com.obnelia.appmail.requests.retrofit.service.filter.FilterService
import br.com.obnelia.lib.filters.data.FilterData
import java.lang.ref.WeakReference
import retrofit2.Call

class UOFilterEditRequest(private val filter: FilterData, listener: Listener) : UORetrofitBaseRequest<JsonElement, FilterSaveResponse>(listener) {
    companion object {
        private const val SERVICE_NAME: String = "mail_filter_edit"

        /**
         * Wraps the service name in brackets, giving "[mail_filter_edit]".
         */
        const val SERVICE_PATTERN: String = "[$SERVICE_NAME]"

        fun createObservable(filter: FilterData): Observable<String> =
            Observable.create<String> { emitter ->
                val request = UOFilterEditRequest(filter, object : Listener {
                    override fun onFilterEditError(error: Error) {
                        emitter.onError(Throwable(error.message))
                    }

                    override fun onFilterEditSuccess(filterId: String) {
                        // Emits the id taken from the server's response, not the id read from the
                        // input filter.
                        emitter.onNext(filterId)
                        emitter.onComplete()
                    }
                })

                request.enqueue()
            }
    }

    interface Listener {
        fun onFilterEditError(error: Error)
        fun onFilterEditSuccess(filterId: String)
    }

    /**
     * Once the listener has been collected, get() returns null and the edit result is dropped.
     */
    private val weakListener: WeakReference<Listener> = WeakReference(listener)
    private val service: FilterService = httpProvider.create(FilterService::class.java)

    init {
        addCallbackListener(FilterSaveCallbackListener(this))
    }

    override fun doRequest(): Call<JsonElement> {
        // filter.filterId is sent only as the filterId path variable; the body carries name,
        // fieldMatch, textMatch, folderName and matchType, but not the id.
        return service.editFilter(pathVariablesOf("filterId" to filter.filterId),
                FilterSaveRequest(filter.name, filter.fieldMatch, filter.textMatch, filter.folderName, filter.matchType)
        )
    }

    override fun error(error: Error) {
        // super.error runs before the listener is notified on the main thread.
        super.error(error)
        executeOnMainThread { weakListener.get()?.onFilterEditError(error) }
    }

    override fun success(result: FilterSaveResponse) {
        executeOnMainThread { weakListener.get()?.onFilterEditSuccess(result.filterId) }
    }
}
