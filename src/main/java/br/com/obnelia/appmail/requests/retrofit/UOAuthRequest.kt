/*
 * Sends an OAuth request built from the access code through a UserService made by httpProvider,
 * then reports the outcome to a listener on the main thread. The SimpleJsonCallbackListener with
 * an AuthAdapter, added at construction, maps the JSON reply into a UserData.AuthResponse that is
 * handed to success. The listener is held weakly, so results arriving after it has been collected
 * are skipped.
 */
package br.com.obnelia.appmail.requests.retrofit

import br.com.obnelia.appmail.model.SessionToken
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.adapter.AuthAdapter
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.UserData
import br.com.obnelia.appmail.requests.retrofit.service.UserService
import com.google.gson.JsonElement
import retrofit2.Call
import java.lang.ref.WeakReference

class UOAuthRequest(private val accessCode: String,
                    listener: Listener? = null) : UORetrofitBaseRequest<JsonElement, UserData.AuthResponse>(listener ?: SERVICE_NAME, false) {
    companion object {
        const val SERVICE_NAME = "auth"
        /**
         * The service pattern of this request's service name.
         */
        const val SERVICE_PATTERN = "[${UOAuthRequest.SERVICE_NAME}]"
        val adapter = AuthAdapter()
    }

    enum class Errors {
        NOT_AUTHORIZED;

        companion object {

            public val type: String
                get() = "auth"
        }
    }

    interface Listener {
        fun onAuthSuccess(sessionToken: SessionToken, email: String)
        fun onAuthError(error: Error)
    }

    private val userService: UserService = httpProvider.create(UserService::class.java)

    /**
     * Weak so this request does not keep the listener alive; a null get() makes both callbacks
     * no-ops.
     */
    private val weakListener = WeakReference(listener)

    init {
        //Set translation adapter
        addCallbackListener(SimpleJsonCallbackListener(this, AuthAdapter()));
    }

    override fun doRequest(): Call<JsonElement> = userService.oauth(UserData.Mapper.toOAuthRequest(accessCode))


    /**
     * Base error handling runs first, then the same Error is posted to the listener.
     */
    override fun error(error: Error) {
        super.error(error)

        executeOnMainThread { weakListener.get()?.onAuthError(error) }
    }

    override fun success(result: UserData.AuthResponse) {
        // Only the token code, wrapped in a SessionToken, and the email reach the listener.
        val token = SessionToken(result.token.code)
        executeOnMainThread { weakListener.get()?.onAuthSuccess(token, result.email) }
    }

}
