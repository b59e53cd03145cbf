package app.drive.browser

import android.util.Log

import androidx.lifecycle.B_2
import androidx.lifecycle.ViewModel
import androidx.lifecycle.z_2

import app.drive.repository.FileAnalyzer

import br.com.obnelia.app.mail.drive.data.FileData
import br.com.obnelia.app.mail.drive.data.FileStatus

import r9.p_2
import r9.x_2
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * The file's status decides the path: a direct Result, a warning, or analysis followed by a
 * warning or a visible-warning flag.
 */
class FileActionViewModel : ViewModel(), xa.a_2 {
    private val analyzer: FileAnalyzer by lazy(La.b_2.a.b()) {
        d().e().e().e(FileAnalyzer::class, null, null)
    }

    private val mutableState: p_2<ViewState> = r9.z_2.a(ViewState.FileDetail)
    private val state: x_2<ViewState> = mutableState

    private val warningVisible = B_2(false)
    private val fileLiveData = B_2<FileData?>(null)
    private val fileData: z_2<FileData?> = fileLiveData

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
        fileLiveData.m(file)
    }

    fun preventCancel() {
        setState(ViewState.PreventCancel)
    }

    fun preview() {
        val file = fileData.e() ?: return
        resolveAction(file, FileAction.PREVIEW)
    }

    fun openAttachment() {
        val file = fileData.e() ?: return
        resolveAction(file, FileAction.ATTACHMENT)
    }

    /**
     * Only THREAT and NOT_SUPPORTED are recorded with the analyzer and moved to their accepted
     * status; any other status is kept as is.
     */
    fun acceptThreat() {
        val file = fileData.e() ?: return
        file.status = when (file.status) {
            FileStatus.THREAT -> {
                analyzer.acceptFile(file)
                FileStatus.THREAT_ACCEPTED
            }
            FileStatus.NOT_SUPPORTED -> {
                analyzer.acceptFile(file)
                FileStatus.NOT_SUPPORTED_ACCEPTED
            }
            else -> file.status
        }
        // With no action chosen yet there is nothing to open, so the sheet is dismissed instead of
        // emitting a Result.
        val action = this.currentAction
        if (action == null) {
            setState(ViewState.Dismiss)
        } else {
            setState(ViewState.Result(file, action))
        }
    }

    val tooLarge: Boolean
        get() {
            val file = fileData.e() ?: return false
            // A file exactly at the limit counts as too large; with a 100-byte limit, a 100-byte
            // file is rejected.
            return file.sizeBytes >= sizeLimit
        }
    //endregion

    val sizeLimit: Long
        get() = analyzer.getSizeLimit()

    private fun resolveAction(file: FileData, action: FileAction) {
        // Stored before branching because emitResult and emitWarning read it, and it picks the
        // warning type.
        currentAction = action
        when (file.status) {
            // A null status is treated like CLEAN and goes straight to a result.
            null, FileStatus.CLEAN, FileStatus.THREAT_ACCEPTED, FileStatus.NOT_SUPPORTED_ACCEPTED -> emitResult()
            FileStatus.THREAT, FileStatus.NOT_SUPPORTED -> emitWarning()
            FileStatus.PENDING -> analyseFile(file)
        }
    }

    private fun emitResult() {
        val data = fileData.e() ?: return
        val action = currentAction ?: return
        setState(ViewState.Result(data, action))
    }

    private fun emitWarning() {
        val data = fileData.e() ?: return
        val warning = if (currentAction == FileAction.ATTACHMENT) {
            ViewState.WarningAttachment(data.name, data.status)
        } else {
            ViewState.WarningPreview(data.name, data.status)
        }
        setState(warning)
    }

    private fun analyseFile(file: FileData) {
        setState(ViewState.AnalyzeFile)
        // Kept in disposables so the analysis subscription is disposed in onCleared.
        disposables.add(
            analyzer.analyseFile(file.id)
                .retry()
                .subscribe(this::onAnalysed, this::onAnalyseError)
        )
    }

    /**
     * The status is written back to the file so a later acceptThreat or action sees the analysed
     * value. Statuses other than THREAT or NOT_SUPPORTED only raise warningVisible; no Result is
     * emitted here.
     */
    private fun onAnalysed(fileStatus: FileStatus?) {
        val file = fileData.e()
        file?.status = fileStatus

        if (fileStatus in arrayOf(FileStatus.THREAT, FileStatus.NOT_SUPPORTED)) {
            emitWarning()
        } else {
            warningVisible.m(true)
        }
    }

    private fun onAnalyseError(error: Throwable) {
        Log.e("analyseFile", "Error", error)
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    private fun setState(newState: ViewState) {
        mutableState.setValue(newState)
    }

    fun getWarningVisible(): z_2<Boolean> = warningVisible
    fun getFileData(): z_2<FileData?> = fileData
    fun getState(): x_2<ViewState> = state
}
