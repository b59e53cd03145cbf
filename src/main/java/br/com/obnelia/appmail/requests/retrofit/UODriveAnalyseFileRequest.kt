/*
 * Calls the drive service's analyse endpoint for one object id and passes the parsed
 * DriveAnalyseFileResponse to a Listener, or exposes it as an RxJava Observable. Construction
 * registers a SimpleJsonCallbackListener built on the companion's shared adapter. doRequest
 * supplies the Retrofit call. Results then come back through error or success, which forward them
 * through executeOnMainThread to the weakly held listener.
 */
package br.com.obnelia.appmail.requests.retrofit

import io.reactivex.rxjava3.core.Observable
import com.google.gson.JsonElement
import br.com.obnelia.app.mail.drive.data.DriveAnalyseFileResponse
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.adapter.DefaultAdapter
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.service.drive.DriveService
import java.lang.ref.WeakReference
import retrofit2.Call

class UODriveAnalyseFileRequest(
        private val objectId: Long,
        listener: Listener
) : UORetrofitBaseRequest<JsonElement, DriveAnalyseFileResponse>(listener) {

    interface Listener {
        fun onDriveAnalyseFileError(error: Error)

        fun onDriveAnalyseFileSuccess(response: DriveAnalyseFileResponse)
    }

    /**
     * Kotlin runs this block before the service and weakListener initializers below, because
     * initializers run in declaration order. The adapter is already available because it lives in
     * the companion.
     */
    init {
        addCallbackListener(SimpleJsonCallbackListener(this, adapter))
    }

    private val service: DriveService = httpProvider.create(DriveService::class.java)
    /**
     * Held weakly: if the listener has been garbage-collected, get returns null and the callbacks
     * below do nothing.
     */
    private val weakListener = WeakReference(listener)

    override fun doRequest(): Call<JsonElement> {
        return service.analyseFile(objectId)
    }

    override fun error(error: Error) {
        executeOnMainThread {
            weakListener.get()?.onDriveAnalyseFileError(error)
        }
    }

    override fun success(result: DriveAnalyseFileResponse) {
        executeOnMainThread {
            weakListener.get()?.onDriveAnalyseFileSuccess(result)
        }
    }

    companion object {
        private const val SERVICE_NAME = "drive_analyse_file"
        const val SERVICE_PATTERN = "[$SERVICE_NAME]"
        private val adapter = DefaultAdapter(DriveAnalyseFileResponse::class.java)

        /**
         * Each subscription builds and enqueues a new request. Success emits only the response's
         * status, and an error becomes a Throwable that carries just the error message.
         */
        fun createObservable(objectId: Long): Observable<Any> {
            return Observable.create<Any> { emitter ->
                val request = UODriveAnalyseFileRequest(objectId, object : Listener {
                    override fun onDriveAnalyseFileError(error: Error) {
                        emitter.onError(Throwable(error.message))
                        emitter.onComplete()
                    }

                    override fun onDriveAnalyseFileSuccess(response: DriveAnalyseFileResponse) {
                        emitter.onNext(response.status)
                        emitter.onComplete()
                    }
                })

                request.enqueue()
            }
        }
    }
}
