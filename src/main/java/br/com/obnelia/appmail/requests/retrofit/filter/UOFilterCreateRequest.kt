/*
 * Sends a request to create a mail filter from a FilterData and reports the new filter's id,
 * either to a Listener or through an RxJava Observable. Construction builds a FilterService from
 * the inherited httpProvider and registers a FilterSaveCallbackListener before anything is
 * enqueued. Calling enqueue leads to doRequest, and the outcome arrives in error or success, which
 * hand it on the main thread to a weakly held Listener. createObservable wraps this listener path,
 * so each subscription builds and enqueues its own request.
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

class UOFilterCreateRequest(private val filter: FilterData, listener: Listener) : UORetrofitBaseRequest<JsonElement, FilterSaveResponse>(listener) {
    companion object {
        private const val SERVICE_NAME: String = "mail_filter_create"

        /**
         * Wraps the service name in brackets, giving "[mail_filter_create]".
         */
        const val SERVICE_PATTERN: String = "[$SERVICE_NAME]"

        fun createObservable(filter: FilterData): Observable<String> =
            Observable.create<String> { emitter ->
                val request = UOFilterCreateRequest(filter, object : Listener {
                    override fun onFilterCreateError(error: Error) {
                        // Only the Error's message is carried into the Throwable, so subscribers
                        // never receive the Error object itself.
                        emitter.onError(Throwable(error.message))
                    }

                    override fun onFilterCreateSuccess(filterId: String) {
                        emitter.onNext(filterId)
                        emitter.onComplete()
                    }
                })

                request.enqueue()
            }
    }

    interface Listener {
        fun onFilterCreateError(error: Error)
        fun onFilterCreateSuccess(filterId: String)
    }

    /**
     * Because the listener is held weakly, get() returns null once it has been collected, and the
     * result is then dropped without notice.
     */
    private val weakListener: WeakReference<Listener> = WeakReference(listener)
    private val service: FilterService = httpProvider.create(FilterService::class.java)

    init {
        addCallbackListener(FilterSaveCallbackListener(this))
    }

    override fun doRequest(): Call<JsonElement> {
        // No path variables are sent, because the new filter has no id yet; the server returns the
        // id in FilterSaveResponse.filterId.
        return service.createFilter(pathVariablesOf(),
                FilterSaveRequest(filter.name, filter.fieldMatch, filter.textMatch, filter.folderName, filter.matchType)
        )
    }

    override fun error(error: Error) {
        super.error(error)
        // super.error runs first, and only then is the listener called back on the main thread.
        executeOnMainThread { weakListener.get()?.onFilterCreateError(error) }
    }

    override fun success(result: FilterSaveResponse) {
        executeOnMainThread { weakListener.get()?.onFilterCreateSuccess(result.filterId) }
    }
}
