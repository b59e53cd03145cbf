/*
 * Sends one delete call for a list of mails in a single folder and reports the outcome to an
 * optional listener that is held weakly. The body is built from the folder and mails by
 * MailData.Mapper, and an EmptyCallbackListener registered at construction handles a response
 * whose result is Unit. On success it first posts EventBus events so folder views can refresh,
 * then calls the listener on the main thread. On failure the base error handling runs before the
 * listener is told. The companion wraps the whole flow in an RxJava Observable.
 */
package br.com.obnelia.appmail.requests.retrofit

import events.FolderTypeChangedEvent
import events.FoldersChangedEvent

import org.greenrobot.eventbus.EventBus

import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.access.FolderAccess
import br.com.obnelia.appmail.model.access.MailAccess
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.callback.EmptyCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import br.com.obnelia.appmail.requests.retrofit.service.MailService

import io.reactivex.rxjava3.core.Observable

import java.lang.ref.WeakReference

import com.google.gson.JsonElement

import retrofit2.Call

/**
 * When no listener is given, SERVICE_NAME is passed to the base constructor instead.
 */
class UOMailDeleteRequest constructor(
    val mails: List<MailAccess>,
    val folder: FolderAccess,
    listener: Listener? = null
) :
    UORetrofitBaseRequest<JsonElement, Unit>(listener ?: SERVICE_NAME) {

    /**
     * The listener is held weakly so a pending request does not keep it alive; if it has been
     * collected, the results are dropped.
     */
    private val weakViewListener = WeakReference<Listener?>(listener)
    private val mailService = getHttpProvider().create(MailService::class.java)

    init {
        // The callback is added in init, before any enqueue, and its Unit result matches this
        // class's second type parameter.
        addCallbackListener(EmptyCallbackListener(this))
    }

    override fun getEmail(): String {
        return folder.userEmail()
    }

    override fun doRequest(): Call<JsonElement> {
        val mailToDeleteRequest = MailData.Mapper.toDeleteRequest(folder, mails)
        return mailService.delete(mailToDeleteRequest)
    }

    override fun success(result: Unit) {
        // Events are posted on the thread that runs success, before and outside the main-thread
        // block.
        localNotification()
        executeOnMainThread {
            // The reported count is the size of the requested list, not a number returned by the
            // server.
            weakViewListener.get()?.onMailDeleteSuccess(
                mails.size
            )
        }
    }

    override fun error(error: Error) {
        super.error(error)
        executeOnMainThread {
            weakViewListener.get()?.onMailDeleteError(
                mails.size, error
            )
        }
    }

    private fun localNotification() {
        // Only a concrete Folder triggers events; any other FolderAccess skips local notification
        // entirely.
        val nFolder = folder as? Folder
        if (nFolder != null) {
            EventBus.getDefault().post(FoldersChangedEvent(listOf(nFolder)))
            // A delete from any folder except trash also signals a TRASH folder type change; a
            // delete inside trash posts only the folder event.
            if (nFolder.getFolderType() != Folder.FolderType.TRASH.value)
                EventBus.getDefault().post(FolderTypeChangedEvent(Folder.FolderType.TRASH))
        }
    }

    interface Listener {
        fun onMailDeleteSuccess(deleteQuantity: Int)
        fun onMailDeleteError(nDeletedMail: Int, error: Error)
    }

    companion object {

        const val SERVICE_NAME = "mail_delete"
        const val SERVICE_PATTERN = "[$SERVICE_NAME]"

        /**
         * Observable.create runs its lambda once per subscriber, so each subscription enqueues its
         * own delete request; the success path emits a single count and then completes.
         */
        fun observable(mails: List<MailAccess>, folder: FolderAccess): Observable<Int> {

            return Observable.create { emitter ->
                UOMailDeleteRequest(mails, folder, object : Listener {
                    override fun onMailDeleteSuccess(deleteQuantity: Int) {
                        emitter?.apply {
                            onNext(deleteQuantity)
                            onComplete()
                        }
                    }

                    override fun onMailDeleteError(nDeletedMail: Int, error: Error) {
                        emitter?.apply {
                            // Only the message of the Error is kept in the Throwable; its other
                            // fields are lost.
                            this.onError(Throwable(error.message))
                            this.onComplete()
                        }
                    }
                }).enqueue()
            }
        }
    }
}
