/*
 * Logs a user in with an email and password and hands back a session token through a listener.
 * doRequest builds the login body, and the response arrives as a UserData.Token. success wraps the
 * token code in a SessionToken, and error passes failures on after the base handler has run. Both
 * outcomes reach the listener on the main thread.
 */
package br.com.obnelia.appmail.requests.retrofit

import com.google.gson.JsonElement

import br.com.obnelia.appmail.model.SessionToken
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.adapter.LoginAdapter
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.UserData
import br.com.obnelia.appmail.requests.retrofit.service.UserService

import java.lang.ref.WeakReference

import retrofit2.Call

class UOLoginRequest(
    private val email: String,
    private val password: String,
    listener: Listener? = null
) : UORetrofitBaseRequest<JsonElement, UserData.Token>(listener ?: SERVICE_NAME, false) {

    companion object {
        const val SERVICE_NAME = "login"
        /**
         * Evaluates to "[login]".
         */
        const val SERVICE_PATTERN = "[$SERVICE_NAME]"

        val adapter = LoginAdapter()
    }

    // Services
    private val userService = getHttpProvider().create(UserService::class.java)

    /**
     * Held weakly so the request does not keep the caller alive. If the listener has been
     * collected, get() returns null and the callbacks below do nothing.
     */
    private val weakListener = WeakReference(listener)

    init {
        addCallbackListener(SimpleJsonCallbackListener(this, LoginAdapter()))
    }

    override fun doRequest(): Call<JsonElement> {
        return userService.login(UserData.Mapper.toLoginRequest(getEmail(), password))
    }

    override fun error(error: Error) {
        // The base handling runs first, on the calling thread. Only then is the listener
        // notification queued for the main thread.
        super.error(error)

        executeOnMainThread {
            weakListener.get()?.onLoginError(error)
        }
    }

    override fun getEmail(): String = email

    override fun success(result: UserData.Token) {
        // Only the token's code is kept, so the listener never sees the raw UserData.Token.
        val token = SessionToken(result.code)

        executeOnMainThread {
            weakListener.get()?.onLoginSuccess(token)
        }
    }

    interface Listener {
        fun onLoginSuccess(token: SessionToken)
        fun onLoginError(error: Error)
    }

    enum class Errors {
        INVALID_USER_OR_PASSWORD, NOT_AUTHORIZED;

        companion object {
            @Suppress("unused")
            fun getType(): String = SERVICE_NAME
        }
    }
}
