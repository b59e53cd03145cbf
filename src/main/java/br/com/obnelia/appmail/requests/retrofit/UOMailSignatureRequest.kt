/*
 * Fetches the signature for one email account and delivers it to an optional listener on the main
 * thread. A SimpleJsonCallbackListener with a SignatureAdapter turns the JSON reply into a
 * SignatureResponse before success is called. The signature HTML is passed through HtmlManager's
 * sanitizerSafety first, so the listener receives only that processed string. On error, base
 * handling runs before the listener is told.
 */
package br.com.obnelia.appmail.requests.retrofit

import com.google.gson.JsonElement
import br.com.obnelia.appmail.manager.html.HtmlManager
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.adapter.SignatureAdapter
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import br.com.obnelia.appmail.requests.retrofit.service.MailService
import java.lang.ref.WeakReference
import retrofit2.Call

class UOMailSignatureRequest(private val email: String, listener: Listener? = null) : UORetrofitBaseRequest<JsonElement, MailData.SignatureResponse>(listener ?: SERVICE_NAME) {

    /**
     * A null or collected listener means both outcomes are dropped without notice.
     */
    private val weakViewListener: WeakReference<Listener> = WeakReference(listener)
    private val mailService: MailService

    override fun getEmail(): String = email

    init {
        this.mailService = httpProvider.create(MailService::class.java)

        this.addCallbackListener(SimpleJsonCallbackListener(this, SignatureAdapter()))
    }

    companion object {
        const val SERVICE_NAME = "mail_signature"
        const val SERVICE_PATTERN = "[" + SERVICE_NAME + "]"
    }

    override fun doRequest(): Call<JsonElement> {
        return mailService.signature(MailData.SignatureRequest(getEmail()))
    }

    override fun error(error: Error) {
        super.error(error)
        executeOnMainThread { weakViewListener.get()?.onMailSignatureError(error) }

    }

    override fun success(result: MailData.SignatureResponse) {
        // Processing happens on whatever thread calls success, before the hop to the main thread,
        // so the UI thread only receives the finished string.
        val safeHtml = HtmlManager.instance.sanitizerSafety(result.signature)
        executeOnMainThread { weakViewListener.get()?.onMailSignatureSuccess(safeHtml) }
    }

    interface Listener {
        fun onMailSignatureSuccess(signature: String)
        fun onMailSignatureError(error: Error)
    }
}
