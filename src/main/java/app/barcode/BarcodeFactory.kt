/*
 * Chooses the Barcode type for a decoded string. Collection codes (44 digits, leading 8) are
 * tested first, then bank codes that pass their check digit; anything else becomes an
 * unprocessable wrapper that keeps the raw string.
 */
package app.barcode

import android.net.Uri

internal object BarcodeFactory {

    fun createUnprocessable(attachmentId: String): Barcode = UnprocessableBarcode(attachmentId)

    fun create(attachmentId: String, barcode: String, uri: Uri): Barcode = when {
        CollectionBarcode.isCollectionBarcode(barcode) -> CollectionBarcode(attachmentId, barcode,
                uri)
        BankBarcode.isValid(barcode) -> BankBarcode(attachmentId, barcode)
        else -> UnprocessableBarcode(attachmentId, barcode)
    }
}
