/*
 * Fetches the full content of one mail, identified by account, folder name and the preview's uid,
 * and passes a mapped Mail model to a weakly held listener on the main thread. The JSON is parsed
 * by a MailDetailAdapter through SimpleJsonCallbackListener. Success maps the adapter's
 * MailData.Mail with MailData.Mapper, and error runs the base handling before notifying.
 */
package br.com.obnelia.appmail.requests.retrofit

import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.Mail
import br.com.obnelia.appmail.model.access.MailAccess
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.adapter.MailDetailAdapter
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import br.com.obnelia.appmail.requests.retrofit.service.MailService

import java.lang.ref.WeakReference

import com.google.gson.JsonElement

import retrofit2.Call

/**
 * Requisição responsável por obter detalhes de um e-mail.
 */
class UOMailDetailRequest constructor(

    private val email: String,
    val folder: Folder,
    val mailPreview: MailAccess,
    listener: Listener? = null,
    isNeedAttachmentDownload: Boolean = true
) :
    UORetrofitBaseRequest<JsonElement, MailData.Mail>(listener ?: SERVICE_NAME) {

    private val weakViewListener = WeakReference<Listener?>(listener)
    private val mailService = getHttpProvider().create(MailService::class.java)

    init {
        // The shared companion adapter is reused when attachment download is wanted; otherwise a
        // separate adapter built with false is created for this request alone.
        val adapterCallBack = if (isNeedAttachmentDownload) {
            adapter
        } else {
            MailDetailAdapter(false)
        }
        addCallbackListener(SimpleJsonCallbackListener(this, adapterCallBack))
    }

    override fun getEmail(): String {
        return email
    }

    override fun doRequest(): Call<JsonElement> {
        // getEmail() is used here so the account in the body is the same one reported to the base
        // class.
        return mailService.detail(MailData.DetailRequest(getEmail(), folder.folderName, mailPreview.uid))
    }

    override fun success(result: MailData.Mail) {
        // Mapping runs on the calling thread, and only the listener call is moved to the main
        // thread.
        val mail = MailData.Mapper.fromDetailResponse(result)
        executeOnMainThread {
            weakViewListener.get()?.onMailDetailSuccess(getEmail(), folder, mail)
        }
    }

    override fun error(error: Error) {
        // Base handling runs first, and only then is the listener notified on the main thread.
        super.error(error)
        executeOnMainThread {
            weakViewListener.get()?.onMailDetailError(error)
        }
    }

    interface Listener {
        fun onMailDetailSuccess(email: String, folder: Folder, result: Mail)
        fun onMailDetailError(error: Error)
    }

    /**
     * Códigos de erro de retorno da requisição.
     */
    enum class Errors {
        MESSAGE_NOT_FOUND;

        companion object {
            fun getType() = "detail"
        }
    }

    companion object {
        const val SERVICE_NAME = "mail_detail"

        const val SERVICE_PATTERN = "[$SERVICE_NAME]"

        /**
         * A single instance is shared by every detail request that wants attachments.
         */
        val adapter = MailDetailAdapter()
    }
}
