/*
 * Asks the user service for a new auth response for the account given as emailToRefresh, which
 * this request reports through getEmail. Parsing reuses the AuthAdapter flow of the first-time
 * auth request, and success wraps the returned token code in a SessionToken for the listener on
 * the main thread. The client keeps the base builder but sets its own short timeouts. On failure,
 * base error handling runs before the listener is notified.
 */
package br.com.obnelia.appmail.requests.retrofit

import com.google.gson.JsonElement
import okhttp3.OkHttpClient
import br.com.obnelia.appmail.model.SessionToken
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.adapter.AuthAdapter
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.UserData
import br.com.obnelia.appmail.requests.retrofit.service.UserService
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import retrofit2.Call

/**
 * When no listener is given, SERVICE_NAME is passed to the base constructor in its place.
 */
class UORefreshOAuthRequest(emailToRefresh: String, listener: UORefreshOAuthRequest.Listener? = null) : UORetrofitBaseRequest<JsonElement, UserData.AuthResponse>(listener ?: SERVICE_NAME) {

    private val emailToRefresh: String = emailToRefresh
    private val userService: UserService = httpProvider.create(UserService::class.java)
    private val weakListener: WeakReference<Listener> = WeakReference(listener)

    override fun getEmail(): String = emailToRefresh

    init {
        addCallbackListener(SimpleJsonCallbackListener(this, AuthAdapter()))
    }

    override fun doRequest(): Call<JsonElement> {
        // Unlike UOOAuthRequest, oauth is called with no argument, so no access code is sent from
        // this class.
        return userService.oauth()
    }

    override fun error(error: Error) {
        super.error(error)
        executeOnMainThread { weakListener.get()?.onRefreshAuthError(error) }
    }

    /**
     * Read, connect and write are each capped at TIMEOUT (20 seconds); no call timeout is set
     * here, so the whole call is limited only by whatever the base builder sets.
     */
    override fun getClientBuilder(): OkHttpClient.Builder {
        return super.getClientBuilder()
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
    }

    override fun success(result: UserData.AuthResponse) {
        val token = SessionToken(result.token.code)
        // The email comes from the response, not from emailToRefresh, so a listener comparing the
        // two can see which account the server actually refreshed.
        executeOnMainThread { weakListener.get()?.onRefreshAuthSuccess(token, result.email) }
    }

    companion object {
        /**
         * Same value as UOOAuthRequest.SERVICE_NAME, so both auth requests share one service name
         * and pattern.
         */
        const val SERVICE_NAME = "auth"
        const val SERVICE_PATTERN = "[" + SERVICE_NAME + "]"

        val adapter = AuthAdapter()

        /**
         * In seconds, matching the TimeUnit.SECONDS used in getClientBuilder.
         */
        const val TIMEOUT: Long = 20
    }

    interface Listener {

        fun onRefreshAuthSuccess(token: SessionToken, email: String)
        fun onRefreshAuthError(error: Error)
    }
}
