/*
 * Deletes a named folder from an account through the folder service and reports the outcome to a
 * weakly held Listener through executeOnMainThread. The reply is typed Unit, so the only data
 * success passes on is the folder name this request was built with.
 */
package br.com.obnelia.appmail.requests.retrofit

import com.google.gson.JsonElement
import br.com.obnelia.appmail.model.Account
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.callback.EmptyCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.FolderData
import br.com.obnelia.appmail.requests.retrofit.service.FolderService
import java.lang.ref.WeakReference
import retrofit2.Call

class UOFolderDeleteRequest(val account: Account, val folderName: String, listener: Listener)
    : UORetrofitBaseRequest<JsonElement, Unit>(listener) {

    companion object {
        private const val SERVICE_NAME = "folder_delete"
        const val SERVICE_PATTERN = "[$SERVICE_NAME]"
    }

    /**
     * The single error kind for deletion, grouped under the type string delete-folder that the
     * companion returns.
     */
    enum class Errors {
        FOLDER_NOT_EXISTS;

        companion object {
            fun getType(): String {
                return "delete-folder"
            }
        }
    }

    init {
        addCallbackListener(EmptyCallbackListener(this))
    }

    private val service: FolderService = httpProvider.create(FolderService::class.java)
    private val weakListener = WeakReference(listener)

    override fun doRequest(): Call<JsonElement> {
        return service.delete(FolderData.FolderDeleteRequest(account.email, folderName))
    }

    override fun error(error: Error) {
        // Base handling runs first; the listener is then called through executeOnMainThread, but
        // only if it is still reachable.
        super.error(error)
        executeOnMainThread {
            weakListener.get()?.onFolderDeleteError(error)
        }
    }

    override fun success(result: Unit) {
        executeOnMainThread {
            // The name is passed back so that one listener can tell which deletion finished.
            weakListener.get()?.onFolderDeleteSuccess(folderName)
        }
    }

    interface Listener {
        fun onFolderDeleteSuccess(folderName: String);
        fun onFolderDeleteError(error: Error);
    }
}
