package app.drive.browser

import androidx.lifecycle.B_2
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.z_2

import app.drive.repository.DownloadEvent
import app.drive.repository.FileAnalyzer

import java.io.File

import r9.d_2

class DownloadViewModel : ViewModel(), xa.a_2 {
    private val downloader: FileAnalyzer by lazy(La.b_2.a.b()) {
        d().e().e().e(FileAnalyzer::class, null, null)
    }

    private val _fileName = B_2<String>()
    private val _progress = B_2<Float>()
    private val _downloadedFile = B_2<File>()
    private val fileName: z_2<String> = _fileName
    val progress: z_2<Float> = _progress
    private val downloadedFile: z_2<File> = _downloadedFile

    /**
     * The name is published before the download starts, so it is available while progress events
     * arrive.
     */
    fun download(fileId: Long, fileName: String, uriDownload: String) {
        _fileName.m(fileName)
        // Collected in viewModelScope, so collection stops when the ViewModel is cleared.
        o9.g_2.d(viewModelScope) {
            r9.e_2.p(downloader.download(fileId, fileName, uriDownload), o9.a0_2.b())
                .a(object : d_2<DownloadEvent> {
                    override suspend fun b(value: DownloadEvent) {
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
        _progress.m(progress)
    }

    private fun onDownloaded(file: File) {
        // Progress is set to 1 so observers see completion even if the last progress event was
        // below 1.
        _progress.m(1f)
        _downloadedFile.m(file)
    }

    fun getFileName() = fileName

    fun getDownloadedFile() = downloadedFile
}
