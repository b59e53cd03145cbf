/*
 * Builds the invoice shown for an attachment from its stored barcode row, stopping with null at
 * the first required field that is missing.
 */
package mappers

import br.com.obnelia.appmail.database.AttachmentBarcode
import br.com.obnelia.appmail.model.AttachmentInvoice

/** Turns a stored AttachmentBarcode row into the invoice the mail shows; null while it lacks a field. */
class InvoiceMapper {
    fun map(attachmentBarcode: AttachmentBarcode): AttachmentInvoice? {
        val type = attachmentBarcode.type ?: return null
        val value = attachmentBarcode.value ?: return null
        val date = attachmentBarcode.date ?: return null
        // The digitable line wins over the raw barcode, and the mapping fails only when both are
        // null.
        val barcode = attachmentBarcode.barcodeDigitable ?: attachmentBarcode.barcode ?: return null
        // The source row travels along as the invoice's last argument.
        return AttachmentInvoice(attachmentBarcode.attachmentId, type, value, date, barcode, attachmentBarcode)
    }
}
