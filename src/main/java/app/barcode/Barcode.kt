/*
 * Contract for invoice barcodes: type says which BarcodeType an implementation is, isProcessable
 * gates its use, and loadModel or toAttachmentBarcode yield the database row.
 */
package app.barcode

import br.com.obnelia.appmail.database.AttachmentBarcode

/** A barcode read from an invoice attachment, turned into its AttachmentBarcode row. */
internal interface Barcode {
    val type: BarcodeType

    /** Hands on the row once the barcode is read (a collection barcode also reads its due date). */
    fun loadModel(callback: (AttachmentBarcode) -> Unit)

    fun isProcessable(): Boolean

    fun toAttachmentBarcode(): AttachmentBarcode
}
