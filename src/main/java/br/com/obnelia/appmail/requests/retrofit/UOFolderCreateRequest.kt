/*
 * Creates a folder with the given name in an account through the folder service and reports the
 * outcome to a weakly held Listener through executeOnMainThread. The result type is Unit, so
 * success is only a signal and carries no server data.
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

class UOFolderCreateRequest(val account: Account, val folderName: String, listener: Listener)
    : UORetrofitBaseRequest<JsonElement, Unit>(listener) {

    companion object {
        private const val SERVICE_NAME = "folder_create"
        const val SERVICE_PATTERN = "[$SERVICE_NAME]"
    }

    /**
     * Error kinds for folder creation. getType lives on the companion, so all four constants share
     * the one type string create-folder.
     */
    enum class Errors {
        INVALID_LENGTH, INVALID_NAME, FOLDER_EXISTS, SYSTEM_FOLDER;

        companion object {
            fun getType(): String {
                return "create-folder"
            }
        }
    }

    init {
        addCallbackListener(EmptyCallbackListener(this))
    }

    private val service: FolderService = httpProvider.create(FolderService::class.java)
    /**
     * If the listener has been collected, get returns null and the outcome is dropped.
     */
    private val weakListener = WeakReference(listener)

    override fun doRequest(): Call<JsonElement> {
        return service.create(FolderData.FolderCreateRequest(account.email, folderName))
    }

    override fun error(error: Error) {
        // The base class's own error handling runs before the listener is called.
        super.error(error)
        executeOnMainThread {
            weakListener.get()?.onFolderCreateError(error)
        }
    }

    override fun success(result: Unit) {
        executeOnMainThread {
            weakListener.get()?.onFolderCreateSuccess()
        }
    }

    interface Listener {
        fun onFolderCreateSuccess()
        fun onFolderCreateError(error: Error)
    }
}
