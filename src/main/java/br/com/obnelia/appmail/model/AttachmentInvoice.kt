/*
 * Links an attachment to a barcode record, reading and writing the answered flag directly on that
 * AttachmentBarcode.
 */
package br.com.obnelia.appmail.model

import br.com.obnelia.appmail.database.AttachmentBarcode

data class AttachmentInvoice(
    val attachmentId: String,
    val type: Int,
    val value: Float,
    var date: Long,
    val barcode: String,
    val attachmentBarcode: AttachmentBarcode
) {
    fun isAnswered() = attachmentBarcode.isAnswered

    fun setAnswered(isAnswered: Boolean?) {
        attachmentBarcode.isAnswered = isAnswered
    }

}
