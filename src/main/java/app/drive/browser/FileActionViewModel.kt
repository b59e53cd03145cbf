/*
 * Decides what the UI should do when the user asks to preview a file or open it as an attachment,
 * based on the file's scan status. The file is set through setFile and read back from LiveData.
 * preview and openAttachment record the requested action, then either emit a Result state, emit a
 * warning state for threats or unsupported files, or start an RxJava analysis for pending files.
 * acceptThreat marks a flagged file as accepted and emits the result for the remembered action, or
 * Dismiss if no action was chosen. State is a StateFlow, file data and a warning flag are
 * LiveData, and analysis subscriptions are disposed on clear.
 */
package app.drive.browser

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.LiveData

import app.files.FileAnalyzer

import br.com.obnelia.app.mail.drive.data.FileData
import br.com.obnelia.app.mail.drive.data.FileStatus

import io.reactivex.rxjava3.disposables.CompositeDisposable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.koin.core.component.KoinComponent
import org.koin.mp.KoinPlatformTools

class FileActionViewModel : ViewModel(), KoinComponent {
    private val analyzer: FileAnalyzer by lazy(KoinPlatformTools.defaultLazyMode()) {
        getKoin().get(FileAnalyzer::class, null, null)
    }

    private val mutableState: MutableStateFlow<ViewState> = MutableStateFlow(ViewState.FileDetail)
    private val state: StateFlow<ViewState> = mutableState

    private val warningVisible = MutableLiveData(false)
    private val fileLiveData = MutableLiveData<FileData?>(null)
    private val fileData: LiveData<FileData?> = fileLiveData

    /**
     * Set by resolveAction so acceptThreat and the analysis callbacks know which action was
     * requested; stays null until preview or openAttachment runs with a file already set.
     */
    private var currentAction: FileAction? = null
    private val disposables = CompositeDisposable()

    sealed class ViewState {
        data object FileDetail : ViewState()
        data object Dismiss : ViewState()
        data object PreventCancel : ViewState()
        data class WarningAttachment(val filename: String, val fileStatus: FileStatus?) : ViewState()
        data class WarningPreview(val filename: String, val fileStatus: FileStatus?) : ViewState()
        data object AnalyzeFile : ViewState()
        data class Result(val file: FileData, val action: FileAction) : ViewState()
    }

    //region Public methods
    fun dismiss() {
        setState(ViewState.AnalyzeFile)
    }

    fun setFile(file: FileData) {
        // postValue applies the value asynchronously, so preview or openAttachment called right
        // after setFile may still read the previous file, or null, and return without effect.
        fileLiveData.postValue(file)
    }

    fun preventCancel() {
        setState(ViewState.PreventCancel)
    }

    fun preview() {
        val file = fileData.value ?: return
        resolveAction(file, FileAction.PREVIEW)
    }

    fun openAttachment() {
        val file = fileData.value ?: return
        resolveAction(file, FileAction.ATTACHMENT)
    }

    fun acceptThreat() {
        val file = fileData.value ?: return
        // Only THREAT and NOT_SUPPORTED are changed to their accepted counterparts, and only those
        // two notify the analyzer; any other status stays as it is.
        file.status = when (file.status) {
            FileStatus.THREAT -> {
                analyzer.acceptThreat(file)
                FileStatus.THREAT_ACCEPTED
            }
            FileStatus.NOT_SUPPORTED -> {
                analyzer.acceptThreat(file)
                FileStatus.NOT_SUPPORTED_ACCEPTED
            }
            else -> file.status
        }
        val action = this.currentAction
        if (action == null) {
            setState(ViewState.Dismiss)
        } else {
            setState(ViewState.Result(file, action))
        }
    }

    val tooLarge: Boolean
        get() {
            val file = fileData.value ?: return false
            // A file exactly at the limit counts as too large; for example, 10 bytes against a
            // limit of 10 returns true.
            return file.sizeBytes >= sizeLimit
        }
    //endregion

    val sizeLimit: Long
        get() = analyzer.maxBytes

    private fun resolveAction(file: FileData, action: FileAction) {
        currentAction = action
        when (file.status) {
            // A null status is handled like a clean file and goes straight to the result.
            null, FileStatus.CLEAN, FileStatus.THREAT_ACCEPTED, FileStatus.NOT_SUPPORTED_ACCEPTED -> emitResult()
            FileStatus.THREAT, FileStatus.NOT_SUPPORTED -> emitWarning()
            FileStatus.PENDING -> analyseFile(file)
        }
    }

    private fun emitResult() {
        val data = fileData.value ?: return
        val action = currentAction ?: return
        setState(ViewState.Result(data, action))
    }

    private fun emitWarning() {
        val data = fileData.value ?: return
        // Any action other than ATTACHMENT, including null, produces the preview warning.
        val warning = if (currentAction == FileAction.ATTACHMENT) {
            ViewState.WarningAttachment(data.name, data.status)
        } else {
            ViewState.WarningPreview(data.name, data.status)
        }
        setState(warning)
    }

    private fun analyseFile(file: FileData) {
        setState(ViewState.AnalyzeFile)
        disposables.add(
            analyzer.analyseFile(file.id).cast(FileStatus::class.java)
                .retry(3)
                .subscribe(this::onAnalysed, this::onAnalyseError)
        )
    }

    private fun onAnalysed(fileStatus: FileStatus?) {
        val file = fileData.value
        // The status is written onto the FileData instance in place, and the LiveData is not
        // re-posted, so fileData observers get no new notification.
        file?.status = fileStatus

        if (fileStatus in arrayOf(FileStatus.THREAT, FileStatus.NOT_SUPPORTED)) {
            emitWarning()
        } else {
            warningVisible.postValue(true)
        }
    }

    private fun onAnalyseError(error: Throwable) {
        Log.e("analyseFile", "Error", error)
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes every analysis subscription, so their callbacks stop arriving once the view
        // model is gone.
        disposables.clear()
    }

    private fun setState(newState: ViewState) {
        mutableState.value = newState
    }

    fun getWarningVisible(): LiveData<Boolean> = warningVisible
    fun getFileData(): LiveData<FileData?> = fileData
    fun getState(): StateFlow<ViewState> = state
}
