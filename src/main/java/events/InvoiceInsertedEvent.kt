package events

import br.com.obnelia.appmail.model.AttachmentInvoice

/**
 * Posted when a payment slip was read from an attachment of the mail with mailUid.
 */
class InvoiceInsertedEvent(
    val mailUid: Int,
    val invoice: AttachmentInvoice
)
