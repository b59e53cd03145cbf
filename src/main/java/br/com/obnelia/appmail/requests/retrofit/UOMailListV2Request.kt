/*
 * Loads one page of a mail folder's message list and, for the first page only, keeps a disk copy
 * of the response so a later network failure can still show it. doRequest builds the request from
 * the constructor values, and the registered callback listener leads to success or error. On
 * success the mails become previews, the first page is cached, and the listener is told whether
 * more pages remain. On a missing connection or unknown error, error tries that cached first page
 * before reporting the failure. The listener is held only weakly, so a discarded view can still be
 * garbage collected while the request runs.
 */
package br.com.obnelia.appmail.requests.retrofit

import com.google.gson.JsonElement
import okhttp3.OkHttpClient
import app.cache2.CacheKey
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailListSortOptionData
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.adapter.MailListV2Adapter
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import br.com.obnelia.appmail.requests.retrofit.service.MailService
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import retrofit2.Call

internal class UOMailListV2Request(email: String, folder: Folder, page: Int,
                                   pageSize: Int, actualSize: Int,
                                   viewListener: UOMailListRequestAdapter.Listener,
                                   sortData: MailListSortOptionData? = null)
    : UORetrofitBaseRequest<JsonElement, MailData.ListV2Response>(viewListener) {

    private val email: String

    override fun getEmail(): String = email
    private val folder: Folder
    private val page: Int
    private val pageSize: Int
    private val actualSize: Int
    private val sortData: MailListSortOptionData?
    private val weakViewListener: WeakReference<UOMailListRequestAdapter.Listener>
    private val mailService: MailService
    private val isFirst: Boolean
    /**
     * Non-null only when page is 1, so later pages are neither cached nor read from cache.
     */
    private val cacheKey: String?

    override fun doRequest(): Call<JsonElement> {
        return mailService.listV2(
                MailData.ListV2Request(
                        email,
                        folder.folderName,
                        page,
                        pageSize,
                        actualSize,
                        sortData?.orderType,
                        sortData?.reverse
                )
        )
    }

    override fun error(error: Error) {
        super.error(error)
        // Only these two error kinds fall back to the cache; any other error is reported straight
        // away.
        val shouldSearchCache = error.isWithoutConnectionError || error.isUnknownError
        if (cacheKey != null && shouldSearchCache) {
            val response = AppMail.cacheDisk.get(cacheKey, MailData.ListV2Response::class.java) as MailData.ListV2Response?
            if (response != null) {
                weakViewListener.get()?.onLoadFromCache()
                // Replays the cached page through the normal success path, which also writes it
                // back to the cache and reports it as the first page.
                success(response)
                // Returning here means onMailListError is not called once cached data has been
                // shown.
                return
            }
        }
        executeOnMainThread {
            weakViewListener.get()?.onMailListError(error, isFirst)
        }
    }

    override fun getClientBuilder(): OkHttpClient.Builder {
        return super.getClientBuilder()
                .readTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
    }

    override fun success(result: MailData.ListV2Response) {
        val preview = MailData.Mapper.fromMailsPreview(result.mails).toTypedArray()
        cacheKey?.let {
            AppMail.cacheDisk.putAsync(it, result)
        }
        // Worked example: fullSize 45 and pageSize 20 give calc 2; 45 mod 20 is 5, so pages is 3.
        // Page 2 then has more and page 3 does not. A fullSize of 0 gives 0 pages, so hasMore is
        // false. pageSize must not be zero, or this division throws.
        val calc = result.fullSize / pageSize
        //ceil - value must be an integer
        val pages = if (result.fullSize.mod(pageSize) > 0) calc + 1 else calc
        val hasMore = page < pages // pages count from 1 (PagingState)
        executeOnMainThread {
            weakViewListener.get()?.onMailListSuccess(preview, hasMore, false, false, isFirst)
        }
    }

    companion object {
        const val SERVICE_NAME = "mail_list_v2"
        const val SERVICE_PATTERN = "[$SERVICE_NAME]"

        /**
         * One adapter instance is shared by every list request.
         */
        val adapter = MailListV2Adapter()
    }

    init {
        this.email = email
        this.folder = folder
        this.page = page
        this.pageSize = pageSize
        this.actualSize = actualSize
        this.sortData = sortData
        this.weakViewListener = WeakReference(viewListener)
        this.mailService = httpProvider.create(MailService::class.java)
        isFirst = page == 1
        // The sort options are part of the key, so each sort order is cached separately; a null
        // sortData becomes the text "null".
        cacheKey = if (isFirst) CacheKey.MAIL_LIST.buildKey(email, folder.folderName, sortData.toString()) else null
        addCallbackListener(SimpleJsonCallbackListener(this, adapter))
    }

}
