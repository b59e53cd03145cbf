/*
 * Sets the display name shown as the sender for one email account and reports the outcome on the
 * main thread to an optional listener. The constructor builds the MailService from the base
 * class's httpProvider and registers an EmptyCallbackListener, matching the Unit result type, so
 * no response payload reaches success. As a result, success hands back the displayName this
 * request was built with, not a value read from the response.
 */
package br.com.obnelia.appmail.requests.retrofit

import com.google.gson.JsonElement
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.callback.EmptyCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import br.com.obnelia.appmail.requests.retrofit.service.MailService
import java.lang.ref.WeakReference
import retrofit2.Call

/**
 * When no listener is given, SERVICE_NAME is passed to the base constructor in its place.
 */
class UOMailSenderNameRequest(private val email: String, private val displayName: String, listener: Listener? = null) : UORetrofitBaseRequest<JsonElement, Unit>(listener ?: SERVICE_NAME) {

    /**
     * Held weakly so the request does not keep the listener alive; if get() returns null, the
     * callback is silently dropped.
     */
    private val weakViewListener: WeakReference<Listener> = WeakReference(listener)

    override fun getEmail(): String = email

    private val mailService: MailService

    init {
        this.mailService = httpProvider.create(MailService::class.java)

        addCallbackListener(EmptyCallbackListener(this))
    }

    companion object {
        const val SERVICE_NAME = "mail_sender_name"
        const val SERVICE_PATTERN = "[" + SERVICE_NAME + "]"
    }

    override fun doRequest(): Call<JsonElement> {
        return mailService.senderName(MailData.Mapper.toSenderNameRequest(getEmail(), displayName))
    }

    override fun error(error: Error) {
        // Base error handling runs first, then the listener is notified on the main thread.
        super.error(error)
        executeOnMainThread { weakViewListener.get()?.onMailSenderNameError(error) }
    }

    override fun success(result: Unit) {
        executeOnMainThread { weakViewListener.get()?.onMailSenderNameSuccess(displayName) }
    }

    interface Listener {
        fun onMailSenderNameSuccess(displayName: String)
        fun onMailSenderNameError(error: Error)
    }

    enum class ErrorCode {
        INVALID_SENDER
    }
}
