/*
 * Moves the given mails from one folder to another with a single request. On success it posts a
 * FoldersChangedEvent naming both folders. It then tells an optional listener, held weakly, how
 * many mails moved and to which folder. Failures reach the listener on the main thread with the
 * same count and target folder.
 */
package br.com.obnelia.appmail.requests.retrofit

import com.google.gson.JsonElement
import events.FoldersChangedEvent
import org.greenrobot.eventbus.EventBus
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.access.MailAccess
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.callback.EmptyCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import br.com.obnelia.appmail.requests.retrofit.service.MailService
import java.lang.ref.WeakReference
import retrofit2.Call

internal class UOMailMoveRequest(private val mails: List<MailAccess>,
                                 private val folderFrom: Folder,
                                 private val folderTo: Folder,
                                 listener: Listener? = null)
    : UORetrofitBaseRequest<JsonElement, Unit>(listener ?: SERVICE_NAME) {

    private val weakViewListener: WeakReference<Listener?> = WeakReference(listener)
    private val mailService: MailService = httpProvider.create(MailService::class.java)

    private fun localNotification() {
        // Both folders are named because both lose or gain mails; subscribers get the event on the
        // thread where success runs, not the main thread.
        EventBus.getDefault().post(FoldersChangedEvent(listOf(folderFrom, folderTo)))
    }

    override fun doRequest(): Call<JsonElement> {
        return mailService.move(MailData.Mapper.toMoveRequest(folderFrom, folderTo, mails))
    }

    override fun error(error: Error) {
        super.error(error)
        executeOnMainThread {
            weakViewListener.get()?.onMailMoveError(mails.size, folderTo, error)
        }
    }

    override fun success(result: Unit) {
        // The event is posted before the listener callback is scheduled.
        localNotification()
        executeOnMainThread {
            weakViewListener.get()?.onMailMoveSuccess(mails.size, folderTo)
        }
    }

    interface Listener {
        fun onMailMoveError(total: Int, folder: Folder, error: Error)
        fun onMailMoveSuccess(total: Int, folder: Folder)
    }

    companion object {
        const val SERVICE_NAME = "mail_move"
        const val SERVICE_PATTERN = "[$SERVICE_NAME]"
    }

    init {
        // The response body is not read; success receives only Unit.
        addCallbackListener(EmptyCallbackListener(this))
    }

}
