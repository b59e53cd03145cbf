/*
 * Sends a push-token unsubscribe call for one mail account and reports the outcome to an optional
 * listener on the main thread. The init block builds the service from the base request's HTTP
 * provider and registers an EmptyCallbackListener bound to this request. doRequest wraps the
 * stored email and token in an UnsubscribeRequest. The success type is Unit, so success reports
 * the stored email rather than any response data. error runs the base handling before the listener
 * is told.
 */
package br.com.obnelia.appmail.requests.retrofit

import com.google.gson.JsonElement

import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.callback.EmptyCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.PushTokenData
import br.com.obnelia.appmail.requests.retrofit.service.PushTokenService

import java.lang.ref.WeakReference

import retrofit2.Call

class UOTokenUnsubscribeRequest(listener: Listener? = null, private val internalEmail: String, private val pushToken: String) :
    UORetrofitBaseRequest<JsonElement, Unit>((if (listener == null) "contact_delete" else listener), false) {
    interface Listener {
        fun onTokenUnsubscribeError(error: Error)
        fun onTokenUnsubscribeSuccess(email: String)
    }

    companion object {
        const val SERVICE_PATTERN = "[token_unsubscribe]"
        private const val SERVICE_NAME = "token_unsubscribe"
    }

    /**
     * Held weakly so a pending request does not keep the listener alive; if it has been collected
     * by the time a result arrives, nobody is notified.
     */
    private val weakViewListener: WeakReference<Listener?>
    private val pushTokenService: PushTokenService

    init {
        weakViewListener = WeakReference(listener)
        pushTokenService = getHttpProvider().create(PushTokenService::class.java)
        addCallbackListener(EmptyCallbackListener(this))
    }

    override fun doRequest(): Call<JsonElement> {
        return pushTokenService.unsubscribe(PushTokenData.UnsubscribeRequest(internalEmail, pushToken))
    }

    /**
     * Base handling runs first, synchronously; only the listener callback is posted to the main
     * thread.
     */
    public override fun error(error: Error) {
        super.error(error)
        executeOnMainThread {
            val listener = weakViewListener.get()
            if (listener != null) {
                listener.onTokenUnsubscribeError(error)
            }
        }
    }

    /**
     * The Unit result carries nothing, so the listener receives the email this request was built
     * with.
     */
    public override fun success(result: Unit) {
        executeOnMainThread {
            val listener = weakViewListener.get()
            if (listener != null) {
                listener.onTokenUnsubscribeSuccess(internalEmail)
            }
        }
    }
}
