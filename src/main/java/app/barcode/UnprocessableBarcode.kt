/*
 * Barcode that carries only the attachment id and, when known, the raw string. It reports itself
 * unprocessable, builds a model with no amount, date or typable line and with isAnswered false,
 * and answers loadModel at once.
 */
package app.barcode

import br.com.obnelia.appmail.database.AttachmentBarcode

internal class UnprocessableBarcode(
    val attachmentId: String,
    val barcode: String? = null
) : Barcode {

    override val type = BarcodeType.UNPROCESSABLE

    override fun loadModel(callback: (AttachmentBarcode) -> Unit) {
        callback(toAttachmentBarcode())
    }

    override fun isProcessable() = false

    override fun toAttachmentBarcode() = AttachmentBarcode(
            attachmentId = attachmentId,
            type = type.value,
            barcode = barcode,
            isAnswered = false)
}
