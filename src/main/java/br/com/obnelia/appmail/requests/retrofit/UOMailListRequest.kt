/*
 * Loads one page of mail previews for a folder and, for the first page only, also keeps the raw
 * response in the disk cache. A request counts as first when neither fromUid nor recents is given,
 * and only then is a cache key built, so paging and refresh calls never read or write the cache.
 * Success maps the previews to an array and reports hasNext, hasNew, recents and isFirst to the
 * listener on the main thread. Error can replay the cached page through success, so cached data
 * and live data follow the same path.
 */
package br.com.obnelia.appmail.requests.retrofit

import app.cache2.CacheKey

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.adapter.MailListAdapter
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import br.com.obnelia.appmail.requests.retrofit.service.MailService

import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import com.google.gson.JsonElement

import retrofit2.Call

/**
 * Requisição responsável por obter as informações principais de uma lista de e-mail.
 */
class UOMailListRequest internal constructor(
    private val email: String,
    private val folder: Folder,
    private val fromUid: Int?,
    private val recents: Boolean?,
    viewListener: UOMailListRequestAdapter.Listener
) : UORetrofitBaseRequest<JsonElement, MailData.ListResponse>(viewListener) {

    private val weakViewListener =
        WeakReference(viewListener)
    private val mailService = getHttpProvider().create(MailService::class.java)
    /**
     * For example, fromUid = null with recents = null gives true; fromUid = 120 with recents =
     * null gives false and leaves cacheKey null.
     */
    private val isFirst = fromUid == null && recents == null
    private val cacheKey: String? = if (isFirst) {
        CacheKey.MAIL_LIST.buildKey(email, folder.folderName)
    } else {
        null
    }

    init {
        addCallbackListener(SimpleJsonCallbackListener(this, adapter))
    }

    override fun getEmail(): String {
        return email
    }

    /**
     * All three timeouts are capped at 10 seconds on top of the builder the base class provides.
     */
    override fun getClientBuilder(): OkHttpClient.Builder {
        return super.getClientBuilder()
            .readTimeout(10, TimeUnit.SECONDS)
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
    }

    override fun doRequest(): Call<JsonElement> {
        return mailService.list(
            MailData.ListRequest(
                email,
                folder.folderName,
                fromUid,
                recents
            )
        )
    }

    override fun success(result: MailData.ListResponse) {
        result.let {
            val mails: Array<MailPreview> =
                MailData.Mapper.fromMailsPreview(it.mailsPreview).toTypedArray()
            // The unmapped ListResponse is what gets stored, which is the type error() reads back
            // and passes to success again. The write is started through putAsync before the
            // listener is notified.
            cacheKey?.let { key ->
                AppMail.cacheDisk.putAsync(
                    key,
                    it
                )
            }
            executeOnMainThread {
                weakViewListener.get()
                    ?.onMailListSuccess(mails, it.hasNext, it.hasNew, it.recents, isFirst)
            }
        }
    }

    override fun error(error: Error) {
        super.error(error)
        // Falls back to the cached first page when offline or on unknown errors
        if (cacheKey != null && (error.isWithoutConnectionError || error.isUnknownError)) {
            val result =
                AppMail.cacheDisk.get(cacheKey, MailData.ListResponse::class.java) as MailData.ListResponse?
            if (result != null) {
                // onLoadFromCache is called directly on the thread running error, not through
                // executeOnMainThread. The cached data then goes through success, which starts
                // writing it back under the same key.
                weakViewListener.get()?.onLoadFromCache()
                success(result)
                return
            }
        }
        // This point is reached for a non-first page, for any other kind of error, or when nothing
        // is cached.
        executeOnMainThread {
            weakViewListener.get()?.onMailListError(
                error,
                isFirst
            )
        }
    }

    companion object {
        const val SERVICE_NAME = "mail_list"

        const val SERVICE_PATTERN = "[$SERVICE_NAME]"

        /**
         * A single instance is shared by all list requests.
         */
        val adapter =
            MailListAdapter()
    }
}
