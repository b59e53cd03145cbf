/*
 * Sends one action, such as marking messages read or reporting spam, for a set of messages in a
 * folder. The response body is ignored. doRequest maps the folder, message previews and action
 * into the request. On success, localNotification first posts EventBus events so other parts of
 * the app can refresh, and then the weakly held listener is told on the main thread. Errors skip
 * the events and only notify the listener. The action property is public and is echoed back in
 * both callbacks.
 */
package br.com.obnelia.appmail.requests.retrofit

import com.google.gson.JsonElement

import events.FoldersChangedEvent
import events.FolderTypeChangedEvent

import org.greenrobot.eventbus.EventBus

import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.access.FolderAccess
import br.com.obnelia.appmail.model.access.MailAccess
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.callback.EmptyCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import br.com.obnelia.appmail.requests.retrofit.data.MailData.Action
import br.com.obnelia.appmail.requests.retrofit.service.MailService

import java.lang.ref.WeakReference

import kotlin.Unit

import retrofit2.Call

class UOMailActionRequest(
    private val folder: FolderAccess,
    private val mailsPreview: List<MailAccess>,
    val action: Action,
    listener: Listener? = null
) : UORetrofitBaseRequest<JsonElement, Unit>(
    listener ?: SERVICE_NAME
) {

    /**
     * Init blocks and property initializers run in declaration order. So weakListener and
     * mailService are not yet assigned while this callback is registered.
     */
    init {
        addCallbackListener(EmptyCallbackListener(this))
    }

    private val weakListener = WeakReference(listener)

    // Services
    private val mailService = getHttpProvider().create(MailService::class.java)

    private fun localNotification() {
        // Events need a concrete Folder. For any other FolderAccess nothing is posted, but the
        // listener is still notified.
        val folder = folder as? Folder ?: return

        // For example, SPAM posts a FoldersChangedEvent for this folder and then
        // FolderTypeChangedEvent(SPAM). NOT_SPAM does the same with INBOX. Actions not listed here
        // post nothing.
        when (action) {
            Action.UNREAD, Action.READ -> {
                EventBus.getDefault().post(FoldersChangedEvent(listOf(folder)))
            }

            Action.NOT_SPAM -> {
                EventBus.getDefault().post(FoldersChangedEvent(listOf(folder)))
                EventBus.getDefault().post(FolderTypeChangedEvent(Folder.FolderType.INBOX))
            }

            Action.SPAM -> {
                EventBus.getDefault().post(FoldersChangedEvent(listOf(folder)))
                EventBus.getDefault().post(FolderTypeChangedEvent(Folder.FolderType.SPAM))
            }

            else -> {
            }
        }
    }

    override fun doRequest(): Call<JsonElement> {
        return mailService.action(
            MailData.Mapper.toActionRequest(
                folder,
                mailsPreview,
                action
            )
        )
    }

    override fun error(error: Error) {
        super.error(error)

        executeOnMainThread {
            weakListener.get()?.onMailActionError(action, error)
        }
    }

    override fun getEmail(): String {
        return folder.userEmail()
    }

    override fun success(result: Unit) {

        // Events are posted on whichever thread calls success. This happens before the listener
        // callback is queued on the main thread.
        localNotification()

        executeOnMainThread {
            weakListener.get()?.onMailActionSuccess(action)
        }
    }

    interface Listener {
        fun onMailActionSuccess(action: Action)
        /**
         * The error is declared nullable, but this class always passes the non-null Error it
         * received.
         */
        fun onMailActionError(action: Action, error: Error?)
    }

    companion object {
        const val SERVICE_NAME = "mail_action"
        const val SERVICE_PATTERN = "[$SERVICE_NAME]"
    }
}
