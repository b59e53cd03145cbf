/*
 * Runs a filtered search in a folder, one page at a time, and gives the matching previews and the
 * total match count to a listener on the main thread. doRequest maps the folder, filter and paging
 * values into the service's search body. asObservable wraps the same flow for RxJava. Each
 * subscription builds and enqueues a new request. It then emits one SearchResponseRx and
 * completes, or it signals an error.
 */
package br.com.obnelia.appmail.requests.retrofit

import io.reactivex.rxjava3.core.Observable
import com.google.gson.JsonElement
import okhttp3.OkHttpClient
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.SearchFilter
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.adapter.MailSearchAdapter
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import br.com.obnelia.appmail.requests.retrofit.service.MailService
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import retrofit2.Call

internal class UOMailSearchRequest constructor(private val folder: Folder,
                                               private val filter: SearchFilter,
                                               private val page: Int,
                                               private val pageSize: Int,
                                               private val actualSize: Int,
                                               viewListener: UOMailSearchRequest.Listener)
    : UORetrofitBaseRequest<JsonElement, MailData.SearchResponse>(viewListener) {

    private val weakViewListener: WeakReference<Listener> = WeakReference(viewListener)
    private val mailService: MailService = httpProvider.create(MailService::class.java)

    override fun doRequest(): Call<JsonElement> {
        return mailService.search(MailData.Mapper.toSearchRequest(folder, filter, page, pageSize, actualSize))
    }

    override fun error(error: Error) {
        super.error(error)
        executeOnMainThread {
            weakViewListener.get()?.onMailSearchError(error)
        }
    }

    /**
     * Twenty-second timeouts, twice those of the list request.
     */
    override fun getClientBuilder(): OkHttpClient.Builder {
        return super.getClientBuilder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
    }

    override fun success(result: MailData.SearchResponse) {
        // fullSize counts every match, not just the previews in this page.
        val preview = MailData.Mapper.fromMailsPreview(result.mailsPreview).toTypedArray()
        executeOnMainThread {
            weakViewListener.get()?.onMailSearchSuccess(preview, result.fullSize)
        }
    }

    interface Listener {
        fun onMailSearchError(error: Error)
        fun onMailSearchSuccess(mails: Array<MailPreview>, fullSize: Int)
    }

    companion object {
        const val SERVICE_NAME = "mail_search"
        const val SERVICE_PATTERN = "[$SERVICE_NAME]"

        /**
         * Cold observable: nothing is sent until it is subscribed, and each subscription sends its
         * own request.
         */
        fun asObservable(folder: Folder,
                         filter: SearchFilter,
                         page: Int,
                         pageSize: Int,
                         actualSize: Int): Observable<SearchResponseRx> {
            return Observable.create<SearchResponseRx> { emitter ->
                val listener = object : Listener {

                    override fun onMailSearchError(error: Error) {
                        // Only the error's message is passed on, wrapped in a plain Exception, so
                        // subscribers lose the other Error details.
                        emitter.onError(Exception(error.message))
                        emitter.onComplete()
                    }

                    override fun onMailSearchSuccess(mails: Array<MailPreview>, fullSize: Int) {
                        emitter.onNext(SearchResponseRx(mails, fullSize))
                        emitter.onComplete()
                    }
                }
                // Enqueued from inside create, so the request starts on the subscribing thread's
                // call and completes asynchronously.
                UOMailSearchRequest(folder, filter, page, pageSize, actualSize, listener).enqueue()
            }
        }
    }

    init {
        // Unlike the list request, each search gets its own adapter instance.
        addCallbackListener(SimpleJsonCallbackListener(this, MailSearchAdapter()))
    }

}
