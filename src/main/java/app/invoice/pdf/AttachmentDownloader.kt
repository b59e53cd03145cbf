/*
 * Downloads mail attachments strictly one at a time. enqueue appends a DataRequest to a FIFO
 * queue, and processNext starts a UOMailAttachmentRequest only when no request is current. The
 * request reports back through the two Listener callbacks on this object, and each callback clears
 * currentRequest and pulls the next item, so the queue keeps draining after success and after
 * failure. Only successful downloads reach the DownloadListener.
 */
package app.invoice.pdf

import android.net.Uri
import br.com.obnelia.appmail.model.Attachment
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.requests.retrofit.UOMailAttachmentRequest
import java.io.File
import java.lang.ref.WeakReference
import java.util.LinkedList
import java.util.Queue

class AttachmentDownloader(listener: DownloadListener) : UOMailAttachmentRequest.Listener {
    interface DownloadListener {
        fun onAttachmentReady(dataRequest: DataRequest, uri: Uri)
    }

    data class DataRequest(val folder: Folder, val mailPreview: MailPreview, val attachment: Attachment, val attachmentId: String)

    /**
     * Held weakly. If the listener is gone, finished downloads are dropped silently but the queue
     * still advances.
     */
    private val listenerRef = WeakReference(listener)

    private val requestQueue: Queue<DataRequest> = LinkedList<DataRequest>()
    private var currentRequest :DataRequest? = null

    private fun isBusy(): Boolean {
        return currentRequest != null
    }

    private fun clearCurrent() {
        this.currentRequest = null
        processNext()
    }

    private fun processNext() {
        if (this.isBusy()) {
            return
        }

        val dataRequest = requestQueue.poll()

        if (dataRequest == null) {
            return
        }
        // Marked busy before the request is enqueued, so any enqueue call arriving meanwhile only
        // adds to the queue.
        this.currentRequest = dataRequest

        val request = UOMailAttachmentRequest(
            folder = dataRequest.folder,
            mailPreview = dataRequest.mailPreview,
            attachment = dataRequest.attachment,
            attachmentId = dataRequest.attachmentId,
            listener = this
        )

        request.enqueue()
    }

    fun enqueue(dataRequest: DataRequest) {
        this.requestQueue.add(dataRequest)
        this.processNext()
    }

    // region UOMailAttachmentRequest.Listener
    override fun onMailAttachmentSuccess(tempFile: File, attachmentId: String, filename: String) {
        val fileUri = Uri.fromFile(tempFile)
        // Read before clearCurrent replaces it, so the file Uri is paired with the request that
        // started this download.
        currentRequest?.let {
            listenerRef.get()?.onAttachmentReady(it, fileUri)
        }

        clearCurrent()
    }

    override fun onMailAttachmentError(attachmentId: String, filename: String) {
        // Failures are not reported to the listener; the item is dropped and the next one starts.
        clearCurrent()
    }
    // endregion
}
