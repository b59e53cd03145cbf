/*
 * Deletes one mail filter by its id and signals completion, with no payload, to a weakly held
 * Listener or through an Observable of Unit. The result type is Unit, so EmptyCallbackListener is
 * registered at construction and success carries no data. error runs super.error before notifying
 * the listener on the main thread. Each subscription to createObservable enqueues a separate
 * delete request.
 */
package br.com.obnelia.appmail.requests.retrofit.filter

import io.reactivex.rxjava3.core.Observable
import com.google.gson.JsonElement
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.UORetrofitBaseRequest
import br.com.obnelia.appmail.requests.retrofit.callback.EmptyCallbackListener
import br.com.obnelia.appmail.requests.retrofit.helper.pathVariablesOf
import br.com.obnelia.appmail.requests.retrofit.service.filter.FilterService
import java.lang.ref.WeakReference
import retrofit2.Call

class UOFilterDeleteRequest(private val filterId: String, listener: Listener) : UORetrofitBaseRequest<JsonElement, kotlin.Unit>(listener) {
    companion object {
        private const val SERVICE_NAME: String = "mail_filter_delete"

        const val SERVICE_PATTERN: String = "[$SERVICE_NAME]"

        fun createObservable(filterId: String): Observable<kotlin.Unit> =
            Observable.create<kotlin.Unit> { emitter ->
                val request = UOFilterDeleteRequest(filterId, object : Listener {
                    override fun onFilterDeleteError(error: Error) {
                        emitter.onError(Throwable(error.message))
                    }

                    override fun onFilterDeleteSuccess() {
                        // Unit is emitted so that subscribers get exactly one onNext before
                        // completion, rather than a stream that only completes.
                        emitter.onNext(kotlin.Unit)
                        emitter.onComplete()
                    }
                })

                request.enqueue()
            }
    }

    interface Listener {
        fun onFilterDeleteError(error: Error)
        fun onFilterDeleteSuccess()
    }

    private val weakListener: WeakReference<Listener> = WeakReference(listener)
    private val service: FilterService = httpProvider.create(FilterService::class.java)

    init {
        addCallbackListener(EmptyCallbackListener(this))
    }

    /**
     * The id goes in as the filterId path variable; for example, filterId "42" becomes the pair
     * "filterId" to "42".
     */
    override fun doRequest(): Call<JsonElement> = service.deleteFilter(pathVariablesOf("filterId" to filterId))

    override fun error(error: Error) {
        super.error(error)
        executeOnMainThread { weakListener.get()?.onFilterDeleteError(error) }
    }

    override fun success(result: kotlin.Unit) {
        // The listener is resolved inside the main-thread block, so it is skipped if it was
        // collected in the meantime.
        executeOnMainThread { weakListener.get()?.onFilterDeleteSuccess() }
    }
}
