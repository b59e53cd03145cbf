/*
 * Shows one folder's subfolders and files in a paged list, with a breadcrumb of the folders opened
 * so far. A fragment-scoped FileListViewModel emits list states that submitState turns into
 * adapter rows. An activity-scoped FolderNavigationViewModel supplies the breadcrumb. Tapping a
 * file opens a detail dialog, and the chosen action is kept in pendingAction. That action runs at
 * once if the file is already stored locally; otherwise it runs when the download destination
 * posts a result back through this entry's saved state. Scrolling the loading-more row into view
 * asks for the next page.
 */
package br.com.obnelia.app.mail.drive.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.obnelia.app.mail.drive.data.FileAttached
import br.com.obnelia.app.mail.drive.data.FileData
import br.com.obnelia.app.mail.drive.data.FolderData
import app.drive.browser.FileAction
import app.drive.browser.FileListViewModel
import app.drive.browser.FolderNavigationViewModel
import databinding.FolderListBinding
import drive.R
import app.drive.folders.FolderListAdapter
import kotlinx.coroutines.launch
import app.navargs.FolderListFragmentArgs
import org.koin.android.ext.android.get
import app.files.FileAnalyzer
import app.util.openFile

class FolderListFragment : Fragment(), FolderListAdapter.FolderListener, View.OnScrollChangeListener {
    private val folderArgs: FolderListFragmentArgs by navArgs()

    private val fileListViewModel: FileListViewModel by viewModels()
    private lateinit var folderNavigationViewModel: FolderNavigationViewModel

    private var fileDetailDialog: FileDetailDialog? = null
    /**
     * Holds the dialog's chosen action until the file exists locally. onAction sets it, and either
     * onAction itself or the download result observer runs it.
     */
    private var pendingAction: (() -> Unit)? = null

    private lateinit var binding: FolderListBinding

    private val folderListAdapter = FolderListAdapter()
    private val fileActionListener = object : FileDetailDialog.FileActionListener {
        override fun onDismiss() {
            fileDetailDialog = null
        }

        // Marks the file's status, works out where its local copy lives, and builds the closure
        // for the chosen action. If the copy is missing and the file has a blank uri, nothing runs
        // or navigates.
        override fun onAction(fileData: FileData, action: FileAction) {
            fileListViewModel.updateFileStatus(fileData)
            val fileAnalyzer = this@FolderListFragment
                .get<FileAnalyzer>()
            val fileDst = fileAnalyzer.getDestinationFile(
                fileId = fileData.id,
                fileName = fileData.name,
                context = this@FolderListFragment.requireContext()
            )
            // Both closures do nothing once the fragment is detached and activity is null.
            // ATTACHMENT hands a FileAttached back to the calling activity as an OK result and
            // then finishes that activity.
            pendingAction = when (action) {
                FileAction.PREVIEW -> {
                    {
                        activity?.let { it.openFile(fileDst, fileData.contentType) }
                    }
                }

                FileAction.ATTACHMENT -> {
                    {
                        activity?.let { activity ->
                            Intent().apply {
                                putExtra(
                                    "drive_result_file_attached_arg",
                                    FileAttached(
                                        fileData.id,
                                        fileData.contentType,
                                        fileData.name,
                                        fileData.sizeBytes
                                    )
                                )
                            }.also { intent ->
                                activity.setResult(Activity.RESULT_OK, intent)
                                activity.finish()
                            }
                        }
                    }
                }
            }
            if (fileDst.exists()) {
                pendingAction?.invoke()
            } else if (fileData.uri.isNotBlank()) {
                // The download destination receives the file id as a string, next to the name, url
                // and content type.
                this@FolderListFragment.findNavController().navigate(
                    R.id.download_file,
                    Bundle().apply {
                        putString("file_name", fileData.name)
                        putString("url_download", fileData.uri)
                        putString("file_id", fileData.id.toString())
                        putString("content_type", fileData.contentType)
                    }
                )
            }
        }
    }

    /**
     * Reads the key the download destination writes into this back-stack entry's saved state. Only
     * the arrival of a value matters, not its content, and the result is null when there is no
     * current entry.
     */
    private fun resultLiveData() = findNavController()
        .currentBackStackEntry
        ?.savedStateHandle
        ?.getLiveData<Pair<*, *>>("result_arg_download_file_arg")

    /**
     * Builds the rows from the state. For example, a Listing with 2 folders, 3 files and hasMore
     * true gives 6 rows: the folders, then the files, then LoadingMore. NoStorageFound navigates
     * away and returns before anything is submitted. Any other state becomes a single Error row.
     */
    private fun submitState(state: FileListViewModel.FileListState) {
        when (state) {
            is FileListViewModel.FileListState.Listing -> mutableListOf<FolderListAdapter.ItemData>().apply {
                addAll(state.folders.map { FolderListAdapter.ItemData.Folder(it.id, it.name) })
                addAll(state.files.map { FolderListAdapter.ItemData.File(it) })
                if (state.hasMore) add(FolderListAdapter.ItemData.LoadingMore)
            }

            is FileListViewModel.FileListState.Loading ->
                listOf(FolderListAdapter.ItemData.Loading)

            is FileListViewModel.FileListState.NoStorageFound -> {
                findNavController().navigate(R.id.no_storage_found)
                return
            }

            else ->
                listOf(FolderListAdapter.ItemData.Error)
        }.also { folderListAdapter.submitItems(it) }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        binding = FolderListBinding.bind(view)
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = folderListAdapter
        }
        folderListAdapter.setListener(this)
        binding.recyclerView.setOnScrollChangeListener(this)

        // Scoped to the activity so every FolderListFragment on the back stack shares one
        // breadcrumb.
        folderNavigationViewModel = ViewModelProvider(requireActivity())[FolderNavigationViewModel::class.java]

        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                fileListViewModel.stateFlow.collect { submitState(it) }
            }
        }

        // This collection is tied to the fragment's own lifecycle, not to the view's, unlike the
        // state collection above.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                folderNavigationViewModel.folders.collect {
                    // Para exibição, a lista de navegação é invertida.
                    folderListAdapter.setNavigationFolders(it.reversed())
                }
            }
        }

        // Falls back to folder id 0 when the arguments carry no folder id.
        fileListViewModel.setFolderId(folderArgs?.folderId ?: 0)

        // Runs the deferred action once the download reports back, then clears it so a later
        // emission doesn't repeat it.
        resultLiveData()?.observe(viewLifecycleOwner, Observer {
            pendingAction?.invoke()
            pendingAction = null
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ConstraintLayout = FolderListBinding.inflate(layoutInflater).run { root }

    override fun onFolderClicked(folder: FolderListAdapter.ItemData.Folder) {
        findNavController()
            .navigate(FolderListFragmentDirections.actionFolders(folder.id, folder.name))
    }

    override fun onFileClicked(file: FolderListAdapter.ItemData.File) {
        // Stops a second dialog from opening while one is showing; onDismiss resets the field.
        if (fileDetailDialog != null) return
        fileDetailDialog = file.run { FileDetailDialog(file.file) }
        fileDetailDialog?.apply {
            setListener(fileActionListener)
            show(
                this@FolderListFragment.childFragmentManager,
                "choose_file_action_dialog"
            )
        }
    }

    override fun onNavFolderSelected(folderData: FolderData) {
        // Ignores a tap on the folder already shown. Otherwise it pops back-stack entries: with 5
        // entries and the folder at breadcrumb index 1, it pops 5 - 1 - 1 = 3 times.
        if (folderData.id == (folderArgs?.folderId ?: -1)) return
        folderNavigationViewModel.indexOf(folderData)
            .let { index -> findNavController().currentBackStack.value.size - 1 - index }
            .also { times -> repeat(times) { findNavController().popBackStack() } }
    }

    override fun onRetry() {
        fileListViewModel.loadChildren()
    }

    /**
     * Runs on every scroll change. getOrNull covers the case where no position is visible, and a
     * page request is sent only while the last visible row is the LoadingMore placeholder.
     */
    override fun onScrollChange(v: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        (binding.recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            .let { lastVisibleItem -> folderListAdapter.items.getOrNull(lastVisibleItem) }
            .also {
                if (it is FolderListAdapter.ItemData.LoadingMore) {
                    fileListViewModel.loadNextPage()
                }
            }
    }

    companion object
}
