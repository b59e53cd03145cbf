/*
 * Asks the folder service to empty one user's folder. On success it first posts a
 * FoldersChangedEvent on the default EventBus, then calls the optional listener through
 * executeOnMainThread.
 */
package br.com.obnelia.appmail.requests.retrofit

import com.google.gson.JsonElement
import org.greenrobot.eventbus.EventBus
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.callback.EmptyCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.FolderData
import br.com.obnelia.appmail.requests.retrofit.service.FolderService
import event.FoldersChangedEvent
import java.lang.ref.WeakReference
import retrofit2.Call

class UOEmptyFolderRequest(private val folder: Folder, listener: Listener?)
    : UORetrofitBaseRequest<JsonElement, Unit>(listener ?: SERVICE_NAME) {
    companion object {
        private const val SERVICE_NAME = "empty_folder"
        const val SERVICE_PATTERN = "[$SERVICE_NAME]"
    }

    init {
        val trash = EmptyCallbackListener(this)
        addCallbackListener(trash)
    }

    private val service: FolderService = httpProvider.create(FolderService::class.java)
    private val weakListener = WeakReference(listener)

    override fun doRequest(): Call<JsonElement> {
        // The request identifies the folder by its owner's email and its name.
        return service.empty(FolderData.EmptyFolderRequest(folder.userEmail(), folder.folderName))
    }

    private fun localNotification() {
        // Sends a notification to clients registered for given event
        EventBus.getDefault().post(FoldersChangedEvent(listOf(folder)))
    }

    override fun error(error: Error) {
        // The base handling runs before the listener hears of the error.
        super.error(error)
        executeOnMainThread {
            weakListener.get()?.onEmptyFolderError(error)
        }
    }

    override fun success(result: Unit) {
        // The event is posted on whichever thread delivers success, before the executeOnMainThread
        // hop rather than inside it.
        localNotification()

        executeOnMainThread {
            weakListener.get()?.onEmptyFolderSuccess()
        }
    }

    interface Listener {
        fun onEmptyFolderSuccess()
        fun onEmptyFolderError(error: Error)
    }
}
