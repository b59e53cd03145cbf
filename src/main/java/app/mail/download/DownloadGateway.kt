/*
 * Contract for attachment downloads, keyed by the Long request id that enqueue returns.
 * isInProgress and getLocalPath query that id afterwards.
 */
package app.mail.download

import br.com.obnelia.appmail.model.Attachment

/** Where attachment downloads run (SystemDownloadGateway: the Android DownloadManager). */
interface DownloadGateway {
    fun isInProgress(requestId: Long): Boolean

    /** The downloaded file's path, or null unless the download succeeded. */
    fun getLocalPath(requestId: Long): String?

    /** Starts the download and returns its request id; -1 when nothing was enqueued. */
    fun enqueue(
        attachmentId: String,
        attachment: Attachment,
        folderName: String,
        uid: Int,
        email: String,
        filenameDest: String
    ): Long
}
