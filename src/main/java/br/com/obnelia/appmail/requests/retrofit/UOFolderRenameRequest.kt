/*
 * Renames a folder of an account and tells a listener whether it worked. The init block registers
 * an EmptyCallbackListener, so the success path receives Unit rather than a parsed body. doRequest
 * sends the account email, the current name and the new name through FolderService.rename. Both
 * outcomes reach the weakly held listener inside executeOnMainThread, and success passes back the
 * two names given to the constructor.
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

class UOFolderRenameRequest(val account: Account, val folderName: String, private val newFolderName: String, listener: Listener) :
        UORetrofitBaseRequest<JsonElement, Unit>(listener) {

    companion object {
        private const val SERVICE_NAME = "folder_rename"
        internal const val SERVICE_PATTERN = "[$SERVICE_NAME]"
    }

    private val service = httpProvider.create(FolderService::class.java)
    private val weakListener = WeakReference(listener)

    /**
     * Kinds of rename failure, grouped under the type string that getType returns.
     */
    enum class Errors {
        INVALID_LENGTH, INVALID_NAME, FOLDER_EXISTS, FOLDER_NOT_EXISTS, SYSTEM_FOLDER;

        companion object {
            fun getType() = "rename-folder"
        }
    }

    init {
        addCallbackListener(EmptyCallbackListener(this))
    }

    override fun doRequest(): Call<JsonElement> {
        return service.rename(FolderData.FolderRenameRequest(account.email, folderName, newFolderName))
    }

    override fun error(error: Error) {
        // The inherited error handling runs first, then the listener is notified.
        super.error(error)
        executeOnMainThread {
            weakListener.get()?.onFolderRenameError(error)
        }
    }

    override fun success(result: Unit) {
        executeOnMainThread {
            weakListener.get()?.onFolderRenameSuccess(folderName, newFolderName)
        }
    }

    interface Listener {

        /**
         * Called when an error occurres.
         *
         * @param error [Error] associated.
         */
        fun onFolderRenameError(error: Error)

        /**
         * Called on the main thread when the request finished.
         *
         * @param folderName target folder name.
         * @param newFolderName new name for the target folder.
         */
        fun onFolderRenameSuccess(folderName: String, newFolderName: String)

    }

}
