/*
 * Performs a session-based login from a LoginV3Data bundle of session, dna and user agent. It
 * reports the new token together with the account email. The response is adapted to
 * UserData.AuthResponse and split into a SessionToken plus the email. Cancelling is turned into an
 * error, so the listener gets a final callback either way. Callbacks go through a weak reference
 * on the main thread.
 */
package br.com.obnelia.appmail.requests.retrofit

import com.google.gson.JsonElement

import br.com.obnelia.appmail.model.LoginV3Data
import br.com.obnelia.appmail.model.SessionToken
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.adapter.AuthAdapter
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.UserData
import br.com.obnelia.appmail.requests.retrofit.service.UserService

import java.lang.ref.WeakReference

import retrofit2.Call

import app.mail.log.Logger

class UOLoginV3Request(
    private val data: LoginV3Data,
    listener: Listener? = null
) : UORetrofitBaseRequest<JsonElement, UserData.AuthResponse>(
    listener ?: SERVICE_NAME,
    false
) {

    companion object {
        const val SERVICE_NAME = "login_v3"
        const val SERVICE_PATTERN = "[$SERVICE_NAME]"

        val adapter = AuthAdapter()
    }

    // Services
    private val userService = getHttpProvider().create(UserService::class.java)

    private val weakListener = WeakReference(listener)

    init {
        addCallbackListener(SimpleJsonCallbackListener(this, AuthAdapter()))

        // Runs once at construction, before anything is sent. It logs the dna and user-agent
        // values at debug level.
        Logger.d(
            "UOLoginV3Request",
            "[dna=${data.dna}][user-agent=${data.userAgent}]"
        )
    }

    override fun cancel() {
        super.cancel()

        // This runs after super.cancel(), so a cancelled request ends in onAuthError with an empty
        // Error rather than in silence.
        error(Error())
    }

    override fun doRequest(): Call<JsonElement> =
        userService.loginV3(data.sess, data.dna, data.userAgent)

    override fun error(error: Error) {
        super.error(error)

        executeOnMainThread {
            weakListener.get()?.onAuthError(error)
        }
    }

    override fun success(result: UserData.AuthResponse) {
        // The listener receives the token code wrapped in a SessionToken, the email taken from the
        // response, and the same LoginV3Data instance that was passed in.
        val token = SessionToken(result.token.code)

        executeOnMainThread {
            weakListener.get()?.onAuthSuccess(token, result.email, data)
        }
    }

    interface Listener {
        fun onAuthSuccess(
            token: SessionToken,
            email: String,
            data: LoginV3Data
        )

        fun onAuthError(error: Error?)
    }

    enum class Errors {
        NOT_AUTHORIZED;

        companion object {
            /**
             * Returns "auth", not SERVICE_NAME ("login_v3").
             */
            val type: String get() = "auth"
        }
    }
}
