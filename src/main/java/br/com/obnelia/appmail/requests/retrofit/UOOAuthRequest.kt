/*
 * Exchanges an access code for a session token and the account email. The user service is created
 * in a property initializer, and the init block registers a SimpleJsonCallbackListener with an
 * AuthAdapter that parses the reply into an AuthResponse. success wraps the returned token code in
 * a SessionToken and passes it, together with the email, to the weakly held listener on the main
 * thread. Cancelling is also reported as an error, so the listener hears about every outcome
 * through onAuthError.
 */
package br.com.obnelia.appmail.requests.retrofit

import com.google.gson.JsonElement
import br.com.obnelia.appmail.model.SessionToken
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.adapter.AuthAdapter
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.UserData
import br.com.obnelia.appmail.requests.retrofit.service.UserService
import java.lang.ref.WeakReference
import retrofit2.Call

class UOOAuthRequest(private val accessCode: String, listener: UOOAuthRequest.Listener? = null) : UORetrofitBaseRequest<JsonElement, UserData.AuthResponse>(listener ?: SERVICE_NAME, false) {

    /**
     * Property initializers and init blocks run in source order, so this service exists before the
     * callback listener is registered below.
     */
    private val userService: UserService = httpProvider.create(UserService::class.java)
    private val weakListener: WeakReference<Listener> = WeakReference(listener)

    interface Listener {

        fun onAuthSuccess(token: SessionToken, email: String)
        fun onAuthError(error: Error)
    }

    enum class Errors {
        NOT_AUTHORIZED;

        companion object {

            val type: String
                get() = "auth"
        }
    }

    init {
        addCallbackListener(SimpleJsonCallbackListener(this, AuthAdapter()))
    }

    /**
     * After the base cancel, a default Error goes through error(), so base error handling runs and
     * onAuthError fires; the listener cannot tell a cancel from a failure by the callback alone.
     */
    override fun cancel() {
        super.cancel()
        error(Error())
    }

    override fun doRequest(): Call<JsonElement> {
        return userService.oauth(UserData.Mapper.toOAuthRequest(accessCode))
    }

    override fun error(error: Error) {
        super.error(error)
        executeOnMainThread { weakListener.get()?.onAuthError(error) }
    }

    override fun success(result: UserData.AuthResponse) {
        // Only the token code is kept from the response token; the email is passed through as
        // received.
        val token = SessionToken(result.token.code)
        executeOnMainThread { weakListener.get()?.onAuthSuccess(token, result.email) }
    }

    companion object {
        const val SERVICE_NAME = "auth"
        const val SERVICE_PATTERN = "[" + SERVICE_NAME + "]"

        val adapter = AuthAdapter()
    }
}
