/*
 * Starts a download through the injected FileAnalyzer and turns its stream of DownloadEvent values
 * into LiveData that a UI can observe. download posts the file name first, then collects the event
 * flow in viewModelScope, with the upstream work moved to the IO dispatcher. Progress events
 * update the progress value, completion forces progress to 1 and publishes the file, and cancel
 * events change nothing. Collection stops when the view model is cleared.
 */
package app.drive.browser

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.LiveData

import app.drive.repository.DownloadEvent
import app.files.FileAnalyzer

import java.io.File

import kotlinx.coroutines.flow.FlowCollector
import org.koin.core.component.KoinComponent
import org.koin.mp.KoinPlatformTools
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

class DownloadViewModel : ViewModel(), KoinComponent {
    /**
     * Resolved from Koin on first access, so no lookup happens until the first download starts.
     */
    private val downloader: FileAnalyzer by lazy(KoinPlatformTools.defaultLazyMode()) {
        getKoin().get(FileAnalyzer::class, null, null)
    }

    private val _fileName = MutableLiveData<String>()
    private val _progress = MutableLiveData<Float>()
    private val _downloadedFile = MutableLiveData<File>()
    private val fileName: LiveData<String> = _fileName
    val progress: LiveData<Float> = _progress
    private val downloadedFile: LiveData<File> = _downloadedFile

    fun download(fileId: Long, fileName: String, uriDownload: String) {
        _fileName.postValue(fileName)
        viewModelScope.launch {
            // flowOn moves only the upstream flow to IO, and the collector below runs on
            // viewModelScope's dispatcher; postValue lets each update be posted from any thread.
            downloader.downloadFile(fileId, fileName, uriDownload).flowOn(Dispatchers.IO)
                .collect(object : FlowCollector<DownloadEvent> {
                    override suspend fun emit(value: DownloadEvent) {
                        when (value) {
                            is DownloadEvent.DownloadCancel -> onDismiss()
                            is DownloadEvent.DownloadComplete -> onDownloaded(value.file)
                            is DownloadEvent.DownloadProgress -> onProgress(value.progress)
                        }
                    }
                })
        }
    }
    
    private fun onDismiss() {
        // Nothing to do when the download is cancelled.
    }

    private fun onProgress(progress: Float) {
        _progress.postValue(progress)
    }

    private fun onDownloaded(file: File) {
        // Progress is forced to 1 on completion, so observers see a full value even when the last
        // progress event reported less.
        _progress.postValue(1f)
        _downloadedFile.postValue(file)
    }

    fun getFileName() = fileName

    fun getDownloadedFile() = downloadedFile
}
