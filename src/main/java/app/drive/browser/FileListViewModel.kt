/*
 * Loads a folder's children page by page from FileAnalyzer through an RxJava stream and exposes
 * them as a StateFlow of FileListState. folderId, page and the loading flag are shared by all
 * calls. A request already in flight blocks new ones, and loadNextPage raises page before loading.
 * Results for a nonzero page are appended to the current Listing, while page 0 replaces it.
 */
package app.drive.browser

import androidx.lifecycle.ViewModel
import app.drive.browser.FileListViewModel.FileListState.Error
import app.drive.browser.FileListViewModel.FileListState.Listing
import app.drive.browser.FileListViewModel.FileListState.Loading
import app.drive.browser.FileListViewModel.FileListState.NoStorageFound
import app.files.FileAnalyzer
import app.exception.StorageException
import br.com.obnelia.app.mail.drive.data.ChildrenData
import br.com.obnelia.app.mail.drive.data.FileData
import br.com.obnelia.app.mail.drive.data.FolderData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import io.reactivex.rxjava3.disposables.CompositeDisposable
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class FileListViewModel : ViewModel(), KoinComponent {

    private val repository: FileAnalyzer by inject()

    private val state = MutableStateFlow<FileListState>(Loading)

    val stateFlow: StateFlow<FileListState> get() = state

    private val disposables = CompositeDisposable()

    private var folderId: Int? = null
    private var page = 0
    private var loading = false

    fun loadChildren() {
        if (loading) {
            return
        }

        loading = true

        // Only the first page shows Loading, so later pages keep the current listing visible while
        // fetching.
        if (page == 0) {
            state.value = Loading
        }

        // cast turns an item of any other type into an error, which ends in onChildrenError.
        disposables.add(
            repository.listFiles(folderId, page).cast(ChildrenData::class.java)
                .subscribe(
                    this::onChildrenLoaded,
                    this::onChildrenError
                )
        )
    }

    fun loadNextPage() {
        // Checked before page++ so a call during a request does not skip a page number.
        if (loading) {
            return
        }

        page++
        loadChildren()
    }

    fun setFolderId(id: Int) {
        // Passing the current id again does nothing.
        if (folderId != id) {
            folderId = id
            loadChildren()
        }
    }

    fun updateFileStatus(fileData: FileData) {
        val value = state.value

        if (value !is Listing) {
            return
        }

        val data = value.files
            .find { it.id == fileData.id }

        // The item is changed in place and state is not reassigned, so stateFlow emits nothing
        // new; an unknown id is ignored.
        data?.status = fileData.status
    }

    private fun onChildrenLoaded(children: ChildrenData) {
        val folders: MutableList<FolderData>
        val files: MutableList<FileData>

        val value = state.value

        if (value is Listing && page != 0) {
            folders = value.folders.toMutableList()
            files = value.files.toMutableList()
        } else {
            folders = mutableListOf()
            files = mutableListOf()
        }

        folders.addAll(children.folders)
        files.addAll(children.objects)

        // hasMore example: page 0 of 3 gives 1 < 3, true; page 2 gives 3 < 3, false.
        state.value = Listing(
            folders, files,
            children.pagination.page + 1 < children.pagination.totalPages
        )

        loading = false
    }

    private fun onChildrenError(err: Throwable) {
        loading = false

        // A StorageException maps to NoStorageFound; any other error maps to Error.
        state.value = if (err is StorageException) {
            NoStorageFound
        } else {
            Error
        }
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    sealed class FileListState {

        data class Listing(
            val folders: List<FolderData>,
            val files: List<FileData>,
            val hasMore: Boolean
        ) : FileListState()

        data object Loading : FileListState()

        data object Error : FileListState()

        data object NoStorageFound : FileListState()
    }
}
