/*
 * Asks the mail service for the unseen messages in one folder of one account and delivers them as
 * an array of MailPreview. A SimpleJsonCallbackListener with an UnseenAdapter parses the reply
 * into an UnseenResponse, and success maps its mailsUnseen through MailData.Mapper before
 * switching to the main thread. Both callbacks carry the folder and the account email, so one
 * listener serving several such requests can tell the replies apart. The HTTP client gets longer
 * timeouts than the base builder provides.
 */
package br.com.obnelia.appmail.requests.retrofit

import com.google.gson.JsonElement
import okhttp3.OkHttpClient
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.adapter.UnseenAdapter
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import br.com.obnelia.appmail.requests.retrofit.service.MailService
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import retrofit2.Call

/**
 * Unlike the other requests, the listener is required here and is also passed straight to the base
 * constructor.
 */
class UOMailUnseenRequest(private val email: String, private val folder: String, viewListener: Listener)
        : UORetrofitBaseRequest<JsonElement, MailData.UnseenResponse>(viewListener) {

    private val weakViewListener: WeakReference<Listener> = WeakReference(viewListener)
    private val mailService: MailService

    override fun getEmail(): String = email

    enum class Errors {
        FOLDER_DOES_NOT_EXIST;

        companion object {
            val type: String
                get() = "unseen"
        }
    }

    interface Listener {

        /**
         * The UID argument receives getEmail(), the account address, at both call sites.
         */
        fun onMailUnseenSuccess(folder: String, UID: String, previews: Array<MailPreview>)

        fun onMailUnseenError(error: Error, folder: String, UID: String)
    }

    init {
        this.mailService = httpProvider.create(MailService::class.java)

        this.addCallbackListener(SimpleJsonCallbackListener(this, UnseenAdapter()))
    }

    companion object {
        const val SERVICE_NAME = "mail_unseen"
        const val SERVICE_PATTERN = "[" + SERVICE_NAME + "]"
    }

    override fun doRequest(): Call<JsonElement> {
        return mailService.unseen(MailData.UnseenRequest(getEmail(), folder))
    }

    override fun error(error: Error) {
        super.error(error)
        // Folder and email are captured from the request's own fields, so the error can be matched
        // to the folder that was queried.
        executeOnMainThread { weakViewListener.get()?.onMailUnseenError(error, folder, getEmail()) }
    }

    /**
     * Read, write and whole-call timeouts are each raised to one minute on top of the base
     * builder; the connect timeout stays as the base builder sets it.
     */
    override fun getClientBuilder(): OkHttpClient.Builder {
        return super.getClientBuilder()
                .readTimeout(1, TimeUnit.MINUTES)
                .writeTimeout(1, TimeUnit.MINUTES)
                .callTimeout(1, TimeUnit.MINUTES)
    }

    override fun success(result: MailData.UnseenResponse) {
        // The mapping and array conversion run before the main-thread hop, keeping that work off
        // the UI thread.
        val mailPreviews = MailData.Mapper.fromMailsUnseen(result.mailsUnseen).toTypedArray()
        executeOnMainThread { weakViewListener.get()?.onMailUnseenSuccess(folder, getEmail(), mailPreviews) }
    }
}
