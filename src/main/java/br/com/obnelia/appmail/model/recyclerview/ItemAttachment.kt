/*
 * Wraps an attachment for a list row with download flags and an optional invoice, deriving an id
 * from the attachment's folder and mail preview.
 */
package br.com.obnelia.appmail.model.recyclerview

import br.com.obnelia.appmail.model.Attachment
import br.com.obnelia.appmail.model.AttachmentInvoice
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview

class ItemAttachment(
        val attachment: Attachment,
        folder: Folder,
        mailPreview: MailPreview,
        var isDownloading: Boolean,
        var isDownloaded: Boolean,
        var attachmentInvoice: AttachmentInvoice? = null,
) {

    /**
     * The id is computed once at construction. The folder and preview are constructor parameters
     * only and are not kept as fields.
     */
    val attachmentId = attachment.generateId(folder, mailPreview)

}
