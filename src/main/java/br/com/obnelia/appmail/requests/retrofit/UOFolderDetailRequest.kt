/*
 * Requests the detail of one folder for an email address and reports the folder's unread count to
 * a listener. The init block registers a SimpleJsonCallbackListener with the shared
 * FolderDetailAdapter. doRequest sends the address and the folder name through
 * FolderService.detail, and the outcome arrives in error or success. Both outcomes are handed to
 * the listener inside executeOnMainThread, and only while the listener is still reachable.
 */
package br.com.obnelia.appmail.requests.retrofit

import com.google.gson.JsonElement
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.adapter.FolderDetailAdapter
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.FolderData
import br.com.obnelia.appmail.requests.retrofit.service.FolderService
import java.lang.ref.WeakReference
import retrofit2.Call

class UOFolderDetailRequest(private val email: String,
                            val folder: Folder,
                            listener: Listener) :
        UORetrofitBaseRequest<JsonElement, FolderData.FolderDetail>(listener) {

    companion object {
        private const val SERVICE_NAME = "folder_detail"
        internal const val SERVICE_PATTERN = "[$SERVICE_NAME]"
        private val adapter = FolderDetailAdapter()
    }

    private val service = httpProvider.create(FolderService::class.java)

    override fun getEmail(): String = email
    /**
     * Held weakly so that a pending request does not keep the listener alive; once the listener is
     * collected, get() returns null and the result is dropped without a call.
     */
    private val weakListener = WeakReference(listener)

    init {
        addCallbackListener(SimpleJsonCallbackListener(this, adapter))
    }

    override fun doRequest(): Call<JsonElement> {
        return service.detail(FolderData.FolderDetailRequest(email, folder.folderName))
    }

    override fun error(error: Error) {
        super.error(error)
        executeOnMainThread {
            weakListener.get()?.onFolderDetailError(email, folder, error)
        }
    }

    override fun success(result: FolderData.FolderDetail) {
        executeOnMainThread {
            weakListener.get()?.onFolderDetailSuccess(email, folder, result.unreadCount)
        }
    }

    interface Listener {

        fun onFolderDetailSuccess(email: String, folder: Folder, unreadCount: Int)
        fun onFolderDetailError(email: String, folder: Folder, error: Error)
    }

}
