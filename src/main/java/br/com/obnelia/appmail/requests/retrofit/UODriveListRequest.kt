/*
 * Fetches one page of a drive folder listing for the current account. It passes the
 * DriveListResponse to a Listener or, through createObservable, emits its children to an RxJava
 * subscriber. The OkHttp client gets a 10 MiB disk cache shared across the process and a network
 * interceptor that marks each network response cacheable for 60 seconds. A repeated listing inside
 * that window can therefore be served from the cache. Errors with code NO_STORAGE reach Rx
 * subscribers as StorageException, so callers can tell them apart from other failures.
 */
package br.com.obnelia.appmail.requests.retrofit

import io.reactivex.rxjava3.core.Observable
import com.google.gson.JsonElement
import app.account.AccountManager
import br.com.obnelia.app.mail.drive.data.DriveListResponse
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.adapter.DefaultAdapter
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.service.drive.DriveService
import java.lang.ref.WeakReference
import java.security.NoSuchAlgorithmException
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Call
import app.exception.StorageException
import app.calendar.util.md5Hex

class UODriveListRequest(
        private val folderId: Int?,
        private val page: Int,
        listener: Listener
) : UORetrofitBaseRequest<JsonElement, DriveListResponse>(listener) {

    companion object {
        private const val SERVICE_NAME = "drive_list"
        const val SERVICE_PATTERN = "[$SERVICE_NAME]"
        private val adapter = DefaultAdapter(DriveListResponse::class.java)

        const val NO_STORAGE_ERROR_CODE = "NO_STORAGE"

        /**
         * Created once, on first access, in the app cache directory with a limit of 10 * 1024 *
         * 1024 = 10,485,760 bytes. Every instance shares this one object.
         */
        private val sharedCache: Cache by lazy { Cache(AppMail.context.cacheDir, 10L * 1024 * 1024) }

        fun createObservable(folderId: Int?, page: Int): Observable<Any> {
            return Observable.create<Any> { emitter ->
                val request = UODriveListRequest(folderId, page, object : Listener {
                    override fun onDriveListError(error: Error) {
                        // Only the exact code NO_STORAGE maps to StorageException; any other code
                        // falls through to a plain Throwable.
                        val errorThrowable = when (error.code) {
                            NO_STORAGE_ERROR_CODE -> StorageException(error.message)
                            else -> Throwable(error.message)
                        }

                        emitter.onError(errorThrowable)
                        emitter.onComplete()
                    }

                    override fun onDriveListSuccess(data: DriveListResponse) {
                        emitter.onNext(data.children)
                        emitter.onComplete()
                    }
                })

                request.enqueue()
            }
        }
    }

    init {
        addCallbackListener(SimpleJsonCallbackListener(this, adapter))
    }

    /**
     * Reading sharedCache here forces its lazy creation when the first instance is built.
     */
    val cache: Cache = sharedCache

    private val service: DriveService = httpProvider.create(DriveService::class.java)
    private val weakListener = WeakReference(listener)

    /**
     * The account is identified by the MD5 hex digest of the current email, not by the address
     * itself. The digest step is what the declared NoSuchAlgorithmException covers.
     */
    @Throws(NoSuchAlgorithmException::class)
    override fun doRequest(): Call<JsonElement> {
        return service.list(folderId, page, AccountManager.getCurrentEmail().md5Hex())
    }

    override fun error(error: Error) {
        executeOnMainThread {
            weakListener.get()?.onDriveListError(error)
        }
    }

    override fun success(result: DriveListResponse) {
        executeOnMainThread {
            weakListener.get()?.onDriveListSuccess(result)
        }
    }

    override fun getClientBuilder(): OkHttpClient.Builder {
        val builder = super.getClientBuilder()
        // Extends the base builder instead of replacing it. The header rewrite is added as a
        // network interceptor, so it sees only responses fetched from the server, not those read
        // back from the cache.
        return builder.addNetworkInterceptor(cacheInterceptor).cache(this.cache)
    }

    interface Listener {
        fun onDriveListError(error: Error)

        fun onDriveListSuccess(response: DriveListResponse)
    }
}

// Makes responses cacheable for CACHE_TIME_IN_SECONDS and drops the Pragma header
private val cacheInterceptor = object : Interceptor {
    val CACHE_TIME_IN_SECONDS = 60 // 60 seconds
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        return response.newBuilder()
                .header("Cache-Control", "public, max-age=$CACHE_TIME_IN_SECONDS")
                .removeHeader("Pragma")
                .build()
    }
}
