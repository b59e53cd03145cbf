/*
 * Sends a composed mail through the mail service and reports the outcome to a listener, held
 * weakly, on the main thread. The id given to the constructor appears only in the callbacks, so a
 * caller can match results to several sends in flight. Error handling uses a shared send-specific
 * error adapter passed to the base class. Timeouts are far longer than those of the other mail
 * requests.
 */
package br.com.obnelia.appmail.requests.retrofit

import com.google.gson.JsonElement
import okhttp3.OkHttpClient
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.adapter.SendMailErrorAdapter
import br.com.obnelia.appmail.requests.retrofit.callback.EmptyCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import br.com.obnelia.appmail.requests.retrofit.service.MailService
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import mail.mapping.MailSendMapping
import retrofit2.Call

class UOMailSendRequest(email: String,
                                 val id: Long,
                                 val mailSend: MailSendMapping,
                                 private val draftUIDRef: Long = -1,
                                 viewListener: Listener)
    : UORetrofitBaseRequest<JsonElement, Unit>(viewListener, defaultErrorAdapter = sendMailErrorAdapter) {

    private val email: String = email

    override fun getEmail(): String = email
    private val weakViewListener: WeakReference<Listener> = WeakReference(viewListener)
    private val mailService: MailService = httpProvider.create(MailService::class.java)

    /**
     * The getType companion gives the fixed "send-mail" text that goes with these error kinds.
     */
    enum class Errors {
        SPAM,
        BLOCK,
        REFERENCE,
        MESSAGE_FILE_TOO_BIG,
        EMPTY_RECIPIENTS,
        DOMAIN_REJECTED,
        MAX_DESTINATIONS,
        HTTP_413;

        companion object {
            fun getType(): String {
                return "send-mail"
            }
        }
    }

    override fun doRequest(): Call<JsonElement> {
        return mailService.send(MailData.Mapper.toSendRequest(mailSend, draftUIDRef))
    }

    override fun error(error: Error) {
        super.error(error)
        executeOnMainThread {
            weakViewListener.get()?.onMailSendError(id, error)
        }
    }

    /**
     * Two-minute limits for connect, read and write, compared with 10 seconds for listing and 20
     * for search.
     */
    override fun getClientBuilder(): OkHttpClient.Builder {
        return super.getClientBuilder()
                .readTimeout(2, TimeUnit.MINUTES)
                .connectTimeout(2, TimeUnit.MINUTES)
                .writeTimeout(2, TimeUnit.MINUTES)
    }

    override fun success(result: Unit) {
        executeOnMainThread {
            weakViewListener.get()?.onMailSendSuccess(id)
        }
    }

    interface Listener {
        fun onMailSendError(id: Long, error: Error)
        fun onMailSendSuccess(id: Long)
    }

    companion object {
        const val SERVICE_NAME = "send_mail"
        const val SERVICE_PATTERN = "[$SERVICE_NAME]"
        /**
         * One adapter instance is shared by every send request as its default error adapter.
         */
        val sendMailErrorAdapter=SendMailErrorAdapter<JsonElement>()
    }

    init {
        addCallbackListener(EmptyCallbackListener(this))
    }
}
