/*
 * Shows a filtered list of folders in a recycler view and keeps every list it has shown on a
 * stack, with the top entry being the list the adapter holds. The selected folder is stored
 * separately and does not affect what is listed.
 */
package app.mail.ui

import app.adapter.FolderAdapter
import br.com.obnelia.appmail.custom.UORecyclerView
import br.com.obnelia.appmail.model.Folder
import java.util.Stack

class FolderNavigator(
    private val recyclerView: UORecyclerView,
    private val folderFrom: Folder,
    onClick: FolderAdapter.OnFolderClickListener
) {
    private var selectedFolder: Folder? = null
    private val folderStack: Stack<Array<Folder>> = Stack()
    private val adapter: FolderAdapter = FolderAdapter(
        listener = onClick
    )

    init {
        recyclerView.setAdapter(adapter)
        recyclerView.decoration.setSkipLast(true)
    }

    fun setCurrentFolder(folder: Folder) {
        selectedFolder = folder
    }

    fun getCurrentFolder(): Folder? = selectedFolder

    fun getRecyclerView(): UORecyclerView = recyclerView

    // Drafts, sent and outbox folders are never offered; the source folder only when it has subfolders.
    fun pushFolders(folders: Array<Folder>) {
        val filteredFolders = folders.filter { folder ->
            when {
                folder.getFolderType() == Folder.FolderType.DRAFT.value -> false
                folder.getFolderType() == Folder.FolderType.SENT.value -> false
                folder.getFolderType() == Folder.FolderType.OUTBOX.value -> false
                // The source folder is matched by folderName, so any folder with that name is
                // dropped when the source has no subfolders.
                !folderFrom.hasSubfolders && folder.folderName == folderFrom.folderName -> false
                else -> true
            }
        }.toTypedArray()
        // The same filtered array is pushed and shown, so the stack top matches the adapter's
        // list.
        folderStack.push(filteredFolders)
        adapter.folders = filteredFolders
        adapter.notifyDataSetChanged()
    }

    fun getAdapter() = adapter

    fun getFolderStack() = folderStack

    fun getFolderFrom() = folderFrom
}
