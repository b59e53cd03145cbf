/*
 * Loads an account's whole folder tree in one call and returns it as a flat array in display
 * order. doRequest calls FolderService.fullFolders with no parent folder and the boolean flag
 * true, and FoldersAdapter parses the reply. success nests each user folder under the system
 * folder that prefixes its path, then posts the result to the weakly held listener through
 * executeOnMainThread. No cache is involved, so a failure always goes to onFoldersError.
 */
package br.com.obnelia.appmail.requests.retrofit

import com.google.gson.JsonElement
import br.com.obnelia.appmail.model.Account
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.adapter.FoldersAdapter
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.FolderData
import br.com.obnelia.appmail.requests.retrofit.listener.LoadCacheListener
import br.com.obnelia.appmail.requests.retrofit.service.FolderService
import java.lang.ref.WeakReference
import retrofit2.Call

class UOFullFoldersRequest(val account: Account,
                           listener: Listener) :
        UORetrofitBaseRequest<JsonElement, List<FolderData.Folder>>(listener) {

    companion object {
        private const val SERVICE_NAME = "folders"
        internal const val SERVICE_PATTERN = "[$SERVICE_NAME]"
        private val adapter = FoldersAdapter()
    }

    private val service = httpProvider.create(FolderService::class.java)
    private val weakListener = WeakReference(listener)

    init {
        addCallbackListener(SimpleJsonCallbackListener(this, adapter))
    }

    override fun doRequest(): Call<JsonElement> {
        return service.fullFolders(FolderData.FoldersRequest(account.email, null, true))
    }

    override fun error(error: Error) {
        super.error(error)
        executeOnMainThread {
            weakListener.get()?.onFoldersError(error)
        }
    }

    override fun success(result: List<FolderData.Folder>) {
        // Order: system > user.
        val folders = FolderData.Mapper.fromResponse(result).toMutableList()
        val system = folders.filter { it.getFolderType() != Folder.FolderType.USER.value }.sortedBy { it.getOrder() }
        val custom = folders.filter { it.getFolderType() == Folder.FolderType.USER.value }.sortedBy { it.folderName }.toMutableList()
        val returnList = mutableListOf<Folder>()
        // Each system folder, in getOrder order, is followed by the user folders whose getPath
        // starts with its folderName. For example, system INBOX and Sent with user paths
        // INBOX/Work and Archive give INBOX, INBOX/Work, Sent, Archive.
        system.forEach {
            returnList.add(it)
            val selected = mutableListOf<Folder>()
            custom.forEach { f ->
                if (f.getPath().startsWith(it.folderName)) {
                    selected.add(f)
                }
            }
            // Matches are removed after the inner loop, because removing from custom while
            // iterating it would throw ConcurrentModificationException. Removing them also stops a
            // later system folder from claiming the same folder.
            custom.removeAll(selected)
            returnList.addAll(selected)
        }
        // User folders under no system folder come last, still in folderName order.
        returnList.addAll(custom)

        executeOnMainThread {
            weakListener.get()?.onFoldersSuccess(returnList.toTypedArray())
        }
    }

    interface Listener : LoadCacheListener {

        /**
         * Called when the request fails.
         *
         * @param error [Error] associated with fail.
         */
        fun onFoldersError(error: Error)

        /**
         * Called when the request succeeds.
         * This doesn't mean that it loaded from cache or from network.
         *
         * @param folders array of folders.
         */
        fun onFoldersSuccess(folders: Array<Folder>)
    }

}
