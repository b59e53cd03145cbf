/*
 * Each subclass carries the fileId so a collector can match events to files; only DownloadComplete
 * holds the downloaded File.
 */
package app.drive.repository

import java.io.File

/**
 * What a drive file download reports, in order: progress (0 to 1), then complete or cancel.
 */
sealed class DownloadEvent {

    class DownloadProgress(
        val fileId: Long,
        val progress: Float
    ) : DownloadEvent()

    class DownloadComplete(
        val fileId: Long,
        val file: File
    ) : DownloadEvent()

    class DownloadCancel(
        val fileId: Long
    ) : DownloadEvent()
}
