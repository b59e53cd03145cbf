/*
 * Downloads a publisher hub detail JSON from the publisher base URL and hands the parsed HubDetail
 * to a listener attached later through setListener. A PublisherHubCallbackListener turns the reply
 * into a HubDetail before success is called. Instead of extending the base client, the request
 * builds a fresh OkHttpClient builder with 60-second timeouts, a disk cache shared across
 * instances and the base class's interceptors. A listener must be set before the reply arrives;
 * otherwise the result is dropped.
 */
package br.com.obnelia.appmail.requests.retrofit

import com.google.gson.JsonElement
import okhttp3.Cache
import okhttp3.OkHttpClient
import android.content.Context
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.callback.PublisherHubCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.publisher.HubDetail
import br.com.obnelia.appmail.requests.retrofit.helper.UOEnvironmentHelper
import br.com.obnelia.appmail.requests.retrofit.service.PublisherApiService
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import retrofit2.Call

class UOPublisherRequest(context: Context) : UORetrofitBaseRequest<JsonElement, HubDetail>(SERVICE_NAME, false) {

    private val weakContext: WeakReference<Context> = WeakReference(context)
    /**
     * Starts as an empty reference, so until setListener is called, both outcomes reach nobody.
     */
    private var weakListener = WeakReference<Listener>(null)
    private val service: PublisherApiService

    interface Listener {
        fun onSuccess(detail: HubDetail)
        fun onError()
    }

    init {
        service = httpProvider.create(PublisherApiService::class.java)
        addCallbackListener(PublisherHubCallbackListener(this))
    }

    companion object {
        const val SERVICE_NAME = "wm-facelift-v3-menu.json"

        /**
         * 5 * 1024 * 1024 = 5,242,880 bytes, computed as an Int and then widened to Long for the
         * Cache constructor.
         */
        private const val DEFAULT_CACHE_SIZE = (5 * 1024 * 1024).toLong()

        /**
         * Kotlin's lazy creates the cache once, on first use, in a thread-safe way, and every
         * instance then shares it; the directory comes from AppMail.context, not from the
         * constructor's context.
         */
        private val sharedCache: Cache by lazy { Cache(AppMail.context.cacheDir, DEFAULT_CACHE_SIZE) }
    }

    override fun doRequest(): Call<JsonElement> {
        return service.getHubDetail()
    }

    override fun error(error: Error) {
        // The base error handling runs on the main thread, after the listener was notified
        executeOnMainThread {
            weakListener.get()?.onError()
            super.error(error)
        }
    }

    override fun getClientBuilder(): OkHttpClient.Builder {
        // Uses a fresh client builder with its own timeouts, and the disk cache opened once
        val builder = OkHttpClient().newBuilder()
                .callTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)

        // The context itself is not used; it only decides whether the cache is attached, so a
        // collected context means the request goes out uncached.
        weakContext.get()?.let {
            builder.cache(sharedCache)
        }

        // The fresh builder does not inherit the base client's setup, so the base interceptors are
        // copied over one by one.
        interceptors.forEach {
            builder.addInterceptor(it)
        }
        return builder
    }

    override fun getUrl(): String {
        return UOEnvironmentHelper.publisherBaseUrl
    }

    /**
     * Replaces any earlier listener; it is held weakly, so the caller must keep its own strong
     * reference until a callback arrives.
     */
    fun setListener(listener: Listener) {
        weakListener = WeakReference(listener)
    }

    override fun success(result: HubDetail) {
        executeOnMainThread { weakListener.get()?.onSuccess(result) }
    }
}
