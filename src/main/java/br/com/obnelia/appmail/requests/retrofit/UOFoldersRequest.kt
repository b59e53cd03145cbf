/*
 * Loads an account's folder list, either the top level when folder is null or the children of the
 * given folder, and delivers it with system folders ahead of user folders. FoldersAdapter parses
 * replies through SimpleJsonCallbackListener. For subfolders, success also stores the raw list in
 * the disk cache. When a subfolder load fails without a connection, error reads that same key and,
 * if data is there, replays it through success instead of reporting.
 */
package br.com.obnelia.appmail.requests.retrofit

import com.google.gson.JsonElement
import app.cache2.CacheKey
import br.com.obnelia.appmail.AppMail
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

class UOFoldersRequest(
        val account: Account,
        val folder: Folder?,
        listener: Listener,
) : UORetrofitBaseRequest<JsonElement, List<FolderData.Folder>>(listener) {

    companion object {
        private const val SERVICE_NAME = "folders"
        internal const val SERVICE_PATTERN = "[$SERVICE_NAME]"
        private val adapter = FoldersAdapter()
    }

    private val service = httpProvider.create(FolderService::class.java)
    private val weakListener = WeakReference(listener)

    private val isSubfolder = folder != null
    /**
     * Only subfolder lists get a key, built from the account email and the parent folder name; the
     * later !! uses are safe only behind the isSubfolder check.
     */
    private val cacheKey = if (isSubfolder) CacheKey.SUB_FOLDERS.buildKey(account.email, folder!!.folderName) else null

    init {
        addCallbackListener(SimpleJsonCallbackListener(this, adapter))
    }

    override fun doRequest(): Call<JsonElement> {
        // The boolean argument is true only for the top-level request.
        return service.folders(FolderData.FoldersRequest(account.email, folder?.folderName, !isSubfolder))
    }

    override fun error(error: Error) {
        super.error(error)
        if (isSubfolder && error.isWithoutConnectionError) {
            // The cached raw list goes back through success, so it is sorted again and written to
            // the cache again.
            val folders = AppMail.cacheDisk.get(cacheKey!!, Array<FolderData.Folder>::class.java) as Array<FolderData.Folder>?
            if(folders != null) {
                // Called directly rather than through executeOnMainThread, and before success
                // posts the folders.
                weakListener.get()?.onLoadFromCache()
                success(folders.asList())
                return
            }
        }
        executeOnMainThread {
            weakListener.get()?.onFoldersError(error)
        }
    }

    override fun success(result: List<FolderData.Folder>) {
        if (isSubfolder) {
            AppMail.cacheDisk.putAsync(cacheKey!!, result)
        }
        // Order: system > user.
        val folders = FolderData.Mapper.fromResponse(result).toMutableList()
        // Non-user folders follow getOrder. User folders follow folderName, which compares
        // case-sensitively: for example, "b" and "A" come out as "A", "b".
        val system = folders.filter { it.getFolderType() != Folder.FolderType.USER.value }.sortedBy { it.getOrder() }
        val custom = folders.filter { it.getFolderType() == Folder.FolderType.USER.value }.sortedBy {
            if (it.getFolderType() == Folder.FolderType.USER.value) {
                it.folderName // name for custom folders.
            } else {
                it.displayName().lowercase() // lowercase for system folders
            }
        }
        folders.clear()
        folders.addAll(system)
        folders.addAll(custom)

        executeOnMainThread {
            weakListener.get()?.onFoldersSuccess(folders.toTypedArray())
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
