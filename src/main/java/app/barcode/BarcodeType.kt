/*
 * Changing a value would misread rows already stored with the old number.
 */
package app.barcode

/** The kind of an invoice barcode; value is what the AttachmentBarcode table stores in type. */
enum class BarcodeType(val value: Int) {
    UNPROCESSABLE(0),
    BANK(1),
    COLLECTION(2)
}
