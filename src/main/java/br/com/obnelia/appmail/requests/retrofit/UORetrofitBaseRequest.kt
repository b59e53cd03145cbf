/*
 * Base for HTTP requests that builds a fresh OkHttp client and Retrofit instance per request. It
 * enqueues the subclass's doRequest call through the shared UORequisitionCollection and fans
 * results out to the registered CallbackListener map. Retrofit delivers results on one shared
 * single-thread executor, where onResponse splits them into success, cancellation or error;
 * failures end in the private onFailure(Error), which notifies every listener. Session side
 * effects save tokens or clear the session, keyed by getEmail(). Subclasses call getHttpProvider
 * during their own init, so their getClientBuilder, getInterceptors and getEmail overrides shape
 * the client.
 */
package br.com.obnelia.appmail.requests.retrofit

import app.account.AccountManager
import app.analytics2.AnalyticsTracker
import app.analytics2.InvalidSessionEvent
import app.analytics2.NewTokenEvent
import app.analytics2.RequestErrorEvent
import app.analytics2.RequestEvent
import util.HttpLoggingHelper
import app.mail.log.Logger
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.adapter.Adapter
import br.com.obnelia.appmail.requests.retrofit.adapter.DefaultErrorAdapter
import br.com.obnelia.appmail.requests.retrofit.callback.CallbackListener
import br.com.obnelia.appmail.requests.retrofit.callback.Listener
import br.com.obnelia.appmail.requests.retrofit.helper.NetworkHelper
import br.com.obnelia.appmail.requests.retrofit.helper.UOEnvironmentHelper
import br.com.obnelia.appmail.requests.retrofit.helper.UOInterceptorFactory
import br.com.obnelia.appmail.requests.retrofit.helper.UOThreadHelper
import okhttp3.ConnectionPool
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.IOException
import java.util.LinkedHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

abstract class UORetrofitBaseRequest<T, G>(private val defaultTag: Any,
                                              private val needSession: Boolean = true,
                                              private val defaultErrorAdapter: Adapter<Response<T>, Error> = DefaultErrorAdapter())
    : UORequest<T>, Callback<T>, Listener<G> {

    companion object {
        private const val DEFAULT_CONNECTION_TIMEOUT = 5L
        private const val DEFAULT_READ_TIMEOUT = 5L
        private const val DEFAULT_WRITE_TIMEOUT = 5L
        /**
         * One thread serves all requests, so callbacks of different requests run one at a time and
         * off the main thread; UI work goes through executeOnMainThread.
         */
        private val threadExecutor = Executors.newSingleThreadScheduledExecutor()
        private val defaultConverter = GsonConverterFactory.create()
        private val URL_PATTERN = ParserUriUtil.URL_PATTERN
        private val IS_PRODUCTION = UOEnvironmentHelper.isProduction
        /**
         * Shared by every client built here because each request builds its own client; it keeps
         * up to 20 idle connections for one minute.
         */
        private val connectionPool = ConnectionPool(20, 1, TimeUnit.MINUTES)
    }

    /**
     * Read once at construction from the current account; subclasses that override getEmail bypass
     * it.
     */
    private val email: String = AccountManager.getCurrentEmail()
    /**
     * Insertion-ordered; adding with an existing key replaces the earlier listener.
     */
    private val listeners = LinkedHashMap<Any, CallbackListener<T>>()
    private val baseUrl: String by lazy { UOEnvironmentHelper.baseUrl }

    override fun getUrl(): String = baseUrl

    /**
     * Each access builds a new client from getClientBuilder.
     */
    private val okHttpClient: OkHttpClient
        get() = getClientBuilder().build()

    private fun onCancel() {
        listeners.forEach { (_, listener) ->
            listener.onCancel()
        }
    }

    override fun addCallbackListener(key: Any, callback: CallbackListener<T>) {
        listeners[key] = callback
    }

    override fun cancel() {
        // Cancels every registered call whose tag equals this request's tag, including calls of
        // other requests that share it.
        UORequisitionCollection.instance.cancel(tag)
    }

    override fun enqueue() {
        AnalyticsTracker.getInstance().track(RequestEvent(this::class.java.simpleName, getEmail()))
        try {
            // The casts let the typed call and callback fit the collection's Any-typed entries.
            // Any failure while building or enqueueing the call becomes a listener failure instead
            // of being thrown.
            UORequisitionCollection.instance.add(tag, doRequest() as Call<Any>, this as Callback<Any>)
        } catch (oom: OutOfMemoryError) {
            onFailure(Error("Out of memory in enqueue Request"))
            Logger.error("OUT_OF_MEMORY", "Out of memory", oom)
        } catch (ignored: Throwable) {
            onFailure(Error("Unknown error in call request"))
            Logger.error("GENERAL_ERROR", "Unknown error", ignored)
        }
    }

    override fun error(error: Error) {
        AnalyticsTracker.getInstance().track(RequestErrorEvent(this::class.java.simpleName, error.code))
    }

    protected fun executeOnMainThread(send: () -> Unit) {
        UOThreadHelper.runOnMainThread(send)
    }

    override fun getCallbackListeners() = listeners

    override fun getClientBuilder(): OkHttpClient.Builder {
        val builder = OkHttpClient.Builder()
        // HTTP logging is added only outside production.
        if (!IS_PRODUCTION) { HttpLoggingHelper.addLogging(builder) }
        // Sets five-second connect, read and write timeouts; subclasses can replace them by
        // calling the builder again after super.
        builder
                .connectTimeout(DEFAULT_CONNECTION_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .connectionPool(connectionPool)

        // Interceptors are added after the timeouts, in list order.
        for (interceptor in getInterceptors()) {
            builder.addInterceptor(interceptor)
        }
        return builder
    }

    override fun getConverter(): Converter.Factory = defaultConverter

    protected open fun getEmail(): String = email

    override fun getErrorAdapter(): Adapter<Response<T>, Error> = defaultErrorAdapter

    final override fun getHttpProvider(): Retrofit = getHttpProviderBuilder().build()

    override fun getHttpProviderBuilder(): Retrofit.Builder {
        return Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(getConverter())
                .client(okHttpClient)
                .callbackExecutor(threadExecutor)
    }

    override fun getInterceptors(): List<Interceptor> {
        // Builds the headers and URL-parser interceptors, configured with whether a session is
        // needed and with getEmail(), which may be the subclass override.
        val list: List<Interceptor> = UOInterceptorFactory(URL_PATTERN, needSession, getEmail())
                .interceptors(UOInterceptorFactory.TYPE.HEADERS, UOInterceptorFactory.TYPE.URL_PARSER)
        return list.plus(listOf<Interceptor>())
    }

    override fun getTag(): Any = defaultTag

    override fun invalidSession() {
        // Analytics are skipped for a blank email, but the log entry and the session clearing
        // always happen.
        if (getEmail().isNotBlank()) {
            AnalyticsTracker.getInstance().track(InvalidSessionEvent(this::class.java.simpleName, getEmail()))
        }
        Logger.info("INVALID_SESSION", "invalid session for account email ${getEmail()}")
        AppMail.clearUserSession()
    }

    override fun newStorageToken(code: String) {
        // Nothing is saved when the code is empty or the email is blank.
        if ((code.isNotEmpty()) && (getEmail().isNotBlank())) {
            AccountManager.saveStorageToken(getEmail(), code)
            Logger.info("NEW_STORAGE_TOKEN", "found new storage token for account email ${getEmail()}")
        }
    }

    override fun newToken(code: String) {
        if ((code.isNotEmpty()) && (getEmail().isNotBlank())) {
            AccountManager.saveToken(getEmail(), code)
            AnalyticsTracker.getInstance().track(NewTokenEvent(this::class.java.simpleName, getEmail()))
            Logger.info("NEW_TOKEN", "found new token for account email ${getEmail()}")
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        val message = t.message ?: ""
        Logger.error("SimpleCallbackListener::onFailure[Throwable]", message, t)
        // An IOException while the device has no usable internet is reported as
        // WITHOUT_CONNECTION. Any other throwable, including an IOException while connected, is
        // reported as UNKNOWN_ERROR. A null message becomes an empty string.
        onFailure(Error(message, when {
            t is IOException && !NetworkHelper.isConnectedAndAccessInternet() -> "WITHOUT_CONNECTION"
            else -> "UNKNOWN_ERROR"
        }))
    }

    override fun onResponse(call: Call<T>, response: Response<T>) {
        when {
            // A successful response goes to the listeners as is. A non-success response from a
            // cancelled call counts as a cancellation, and any other is converted to an Error by
            // the error adapter.
            response.isSuccessful -> getCallbackListeners().forEach { (_, listener) ->
                listener.onResponse(response)
            }
            call.isCanceled -> onCancel()
            else -> onFailure(getErrorAdapter().from(response))
        }
    }

    override fun removeCallbackListener(key: Any) {
        listeners.remove(key)
    }

    private fun onFailure(e: Error) {
        Logger.warning("SimpleCallbackListener::onFailure[${e.code}]", e.message)
        listeners.forEach { (_, listener) ->
            listener.onFailure(e)
        }
    }

    fun addCallbackListener(callback: CallbackListener<T>) {
        // Keyed by the request tag, so a second call to this method replaces the first listener.
        addCallbackListener(tag, callback)
    }
}
