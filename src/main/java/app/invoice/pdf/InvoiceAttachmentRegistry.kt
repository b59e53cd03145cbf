/*
 * A process-wide singleton that decides which mail attachments enter the invoice pipeline and
 * links its two stages. registerAttachment sends accepted attachments to the AttachmentDownloader,
 * and the downloader's ready callback hands the local file Uri to PdfConverterMediator.
 */
package app.invoice.pdf

import android.net.Uri
import app.mail.download.PaymentSchedulerSettings
import app.mail.log.AppLog
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.Attachment
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview

class InvoiceAttachmentRegistry private constructor() : AttachmentDownloader.DownloadListener {
    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first reads of instance get the
         * same object.
         */
        private val lazyInstance = lazy { InvoiceAttachmentRegistry.createInstance() }

        val instance: InvoiceAttachmentRegistry
            get() = lazyInstance.value

        private fun createInstance(): InvoiceAttachmentRegistry {
            return InvoiceAttachmentRegistry()
        }
    }

    private val downloader = AttachmentDownloader(this)
    private val mediator = PdfConverterMediator()

    /**
     * All four checks must pass, and they short-circuit left to right, so the database lookup runs
     * only for PDF-typed attachments while the scheduler is active; a type like application/PDF
     * matches. Any stored barcode row blocks reprocessing, including the unprocessable marker the
     * mediator saves.
     */
    private fun shouldProcess(attachment: Attachment, attachmentId: String): Boolean {
        return PaymentSchedulerSettings.instance.isSchedulerPaymentActive &&
                attachment.mediaType.contains(other = "pdf", ignoreCase = true) &&
                !mediator.isPending(attachmentId = attachmentId) &&
                AppMail.db.attachmentBarcodeDao().get(attachmentId) == null
    }

    /**
     * Returns whether the attachment was queued; false means it was skipped, not that it failed.
     */
    fun registerAttachment(attachment: Attachment, folder: Folder, mailPreview: MailPreview, attachmentId: String): Boolean {
        val shouldUpload = this.shouldProcess(attachment = attachment, attachmentId = attachmentId)

        if (shouldUpload) {
            AppLog.debug(tag = "register", msg = "Start process to read attachment attachmentId[$attachmentId]")
            downloader.enqueue(
                    AttachmentDownloader.DataRequest(
                        folder = folder,
                        mailPreview = mailPreview,
                        attachment = attachment,
                        attachmentId = attachmentId
                )
            )
        }

        return shouldUpload
    }

    override fun onAttachmentReady(dataRequest: AttachmentDownloader.DataRequest, uri: Uri) {
        mediator.onAttachmentDownloaded(dataRequest, uri)
    }
}
