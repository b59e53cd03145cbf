/*
 * Loads one page of draft previews for an account folder and reports it to a weakly held listener
 * on the main thread. doRequest sends email, folder.folderName, fromUid and recents in a
 * MailData.ListRequest. A DefaultAdapter built for MailData.DraftListResponse is given to
 * SimpleJsonCallbackListener, and success maps the response mails to MailPreview values. These
 * requests use 10-second client timeouts.
 */
package br.com.obnelia.appmail.requests.retrofit

import com.google.gson.JsonElement
import okhttp3.OkHttpClient
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.adapter.DefaultAdapter
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import br.com.obnelia.appmail.requests.retrofit.listener.LoadCacheListener
import br.com.obnelia.appmail.requests.retrofit.service.MailService
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import retrofit2.Call

/**
 * Versão customizada para listagem de rascunhos.
 */
class UODraftListRequest(
        private val email: String,
        private val folder: Folder,
        private val fromUid: Int?,
        private val recents: Boolean?,
        viewListener: UODraftListRequest.Listener
) : UORetrofitBaseRequest<JsonElement, MailData.DraftListResponse>(viewListener) {

    companion object {
        const val SERVICE_NAME = "mail_list"
        const val SERVICE_PATTERN = "[$SERVICE_NAME]"
        val adapter = DefaultAdapter(MailData.DraftListResponse::class.java)
    }

    interface Listener : LoadCacheListener {
        fun onMailListError(error: Error, first: Boolean)
        fun onMailListSuccess(newMails: Array<MailPreview>, hasNextPage: Boolean, hasNewMails: Boolean, isFromInternet: Boolean, first: Boolean)
    }

    private val weakViewListener = WeakReference(viewListener)
    private val mailService = httpProvider.create(MailService::class.java)

    /**
     * This is true only when both fromUid and recents are null: (null, null) gives true, while
     * (120, null) or (null, true) gives false. The same flag goes to both callbacks.
     */
    private val isFirst = fromUid == null && recents == null

    init {
        addCallbackListener(SimpleJsonCallbackListener(this, adapter))
    }

    override fun doRequest(): Call<JsonElement> = mailService.list(
            MailData.ListRequest(email, folder.folderName, fromUid, recents)
    )

    override fun getEmail(): String = email

    /**
     * Starts from the base builder and sets the read, connect and write timeouts to 10 seconds
     * each.
     */
    override fun getClientBuilder(): OkHttpClient.Builder =
        super.getClientBuilder().readTimeout(10, TimeUnit.SECONDS)
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)

    override fun error(error: Error) {
        super.error(error)

        executeOnMainThread {
            weakViewListener.get()?.onMailListError(error, isFirst)
        }
    }

    override fun success(result: MailData.DraftListResponse) {
        // The mapping happens before the post to the main thread and runs even if the listener has
        // been collected.
        val newMails = MailData.Mapper.fromDraftMailsPreview(result.mails).toTypedArray()

        executeOnMainThread {
            // The arguments are positional: result.recents fills the isFromInternet parameter, and
            // hasNext and hasNew fill hasNextPage and hasNewMails.
            weakViewListener.get()?.onMailListSuccess(
                    newMails, result.hasNext, result.hasNew, result.recents, isFirst
            )
        }
    }
}
