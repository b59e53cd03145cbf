/*
 * Subscribes a push token for an account and reports success or error to an optional Listener on
 * the main thread. When given, the listener also serves as the request tag, so cancelling that
 * listener in UORequisitionCollection cancels this call. The listener is held only weakly.
 */
package br.com.obnelia.appmail.requests.retrofit

import com.google.gson.JsonElement
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.callback.EmptyCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.PushTokenData
import br.com.obnelia.appmail.requests.retrofit.service.PushTokenService
import java.lang.ref.WeakReference

class UOTokenSubscribeRequest(listener: Listener? = null, private val email: String, private val pushToken: String)
    : UORetrofitBaseRequest<JsonElement, Unit>(listener ?: "contact_delete") {

    companion object {
        private const val SERVICE_NAME = "token_subscribe"
        const val SERVICE_PATTERN = "[$SERVICE_NAME]"
    }

    interface Listener {
        fun onTokenSubscribeSuccess(email: String)
        fun onTokenSubscribeError(error: Error)
    }

    /**
     * Held weakly so a pending request does not keep the listener alive; if it has been collected,
     * results are dropped.
     */
    private val weakViewListener = WeakReference(listener)
    private val pushTokenService = getHttpProvider().create(PushTokenService::class.java)

    init {
        @Suppress("LeakingThis")
        addCallbackListener(EmptyCallbackListener(this))
    }

    override fun doRequest() = pushTokenService.subscribe(PushTokenData.SubscribeRequest(getEmail(), pushToken))

    override fun getEmail() = email

    override fun error(error: Error) {
        // Tracks the error through the base before notifying the listener.
        super.error(error)
        executeOnMainThread {
            weakViewListener.get()?.onTokenSubscribeError(error)
        }
    }

    override fun success(result: Unit) {
        executeOnMainThread {
            weakViewListener.get()?.onTokenSubscribeSuccess(getEmail())
        }
    }
}
