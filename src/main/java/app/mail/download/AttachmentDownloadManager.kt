/*
 * Starts attachment downloads through a DownloadGateway and tracks each one in the
 * attachmentDownload table, keyed by attachment id. While a download runs, the row holds the
 * gateway's request id; once it finishes, it holds the local path. downloadAttachment sanitizes
 * the file name, enqueues the download and stores the returned id. Later, handleDownloadComplete
 * finds the row by that id, saves the path on success, posts a success or fail event on the
 * default EventBus and builds a notification. isDownloadInProgress asks the gateway about the
 * stored id, and createManager wires in the system download service.
 */
package app.mail.download

import android.content.Context
import app.account.AccountManager
import app.mail.log.Logger
import org.greenrobot.eventbus.EventBus
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.database.AttachmentDownload
import br.com.obnelia.appmail.model.Attachment
import events.DownloadFailEvent
import events.DownloadSuccessEvent
import notification.AttachmentDownloadNotification
import java.util.Locale

class AttachmentDownloadManager(private val gateway: DownloadGateway) {

    fun downloadAttachment(
        attachmentId: String,
        attachment: Attachment,
        folderName: String,
        uid: Int
    ): Boolean {
        Logger.instance.debug("download", "attachmentId[$attachmentId]")

        val email = AccountManager.getCurrentEmail()
        // Every character outside ASCII letters, digits, dot and hyphen becomes an underscore, so
        // "my file (1).pdf" gives "my_file__1_.pdf".
        val filename = attachment.filename
            .replace(Regex("[^a-zA-Z0-9\\.\\-]"), "_")
        val extension = attachment.getExtension().lowercase(Locale.ROOT)
        // The extension is lowercased and appended to the sanitized name: name "a_b" with
        // extension "PDF" gives "a_b.pdf", and a blank extension leaves the name unchanged.
        val filenameDest = if (extension.isNotBlank()) "$filename.$extension" else filename

        val requestId = gateway.enqueue(attachmentId, attachment, folderName, uid, email, filenameDest)
        // A request id of zero or below means the enqueue failed, and in that case nothing is
        // written to the database.
        return if (requestId > 0) {
            // The database row keeps the original, unsanitized filename, while the sanitized name
            // is used only for the file written to disk.
            val attachmentDownload = AppMail.db.attachmentDownloadDao().get(attachmentId)

            if (attachmentDownload == null) {
                AppMail.db.attachmentDownloadDao().add(
                    AttachmentDownload(
                        attachmentId = attachmentId,
                        filename = attachment.filename,
                        mediaType = attachment.mediaType,
                        path = "",
                        requestId = requestId
                    )
                )
            } else {
                // A repeated download reuses the existing row: its old path is cleared so it is no
                // longer reported, and the new request id replaces the old one.
                attachmentDownload.path = ""
                attachmentDownload.requestId = requestId

                AppMail.db.attachmentDownloadDao().update(attachmentDownload)
            }
            true
        } else {
            false
        }
    }

    fun isDownloadInProgress(attachmentDownload: AttachmentDownload): Boolean {
        // A null request id, which is the state after a successful completion, counts as not in
        // progress without asking the gateway.
        return attachmentDownload.requestId?.let { requestId ->
            gateway.isInProgress(requestId)
        } ?: false
    }

    fun handleDownloadComplete(downloadId: Long, context: Context) {
        Logger.instance.info("UODownloadAttachmentManager",
            "Request download [$downloadId] status received")
        // Completion reports for request ids that are not recorded here are ignored.
        val attachmentDownload = AppMail.db.attachmentDownloadDao()
            .getByRequestId(downloadId) ?: return

        Logger.instance.debug("UODownloadAttachmentManager",
            "Recognized attachment id: ${attachmentDownload.attachmentId}")
        val localPath = gateway.getLocalPath(downloadId).orEmpty()
        // The gateway returns null for any status other than successful, and an empty path also
        // counts as failure. On failure the row keeps its request id and its cleared path.
        val isSuccess = localPath.isNotBlank()
        val event = if (isSuccess) {
            attachmentDownload.requestId = null
            attachmentDownload.path = localPath

            AppMail.db.attachmentDownloadDao().update(attachmentDownload)

            DownloadSuccessEvent(attachmentDownload.attachmentId)
        } else {
            DownloadFailEvent(attachmentDownload.attachmentId)
        }
        EventBus.getDefault().post(event)
        // The notification is built for both outcomes, with the success flag deciding which one.
        AttachmentDownloadNotification(context, attachmentDownload, isSuccess)
    }

    companion object {

        fun createManager(context: Context): AttachmentDownloadManager {
            return AttachmentDownloadManager(SystemDownloadGateway(context))
        }
    }
}
