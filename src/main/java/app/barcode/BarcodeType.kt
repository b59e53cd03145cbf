package app.barcode

/**
 * The kind of code read from an invoice attachment; code is what the AttachmentBarcode row stores.
 */
enum class BarcodeType(val code: Int) {
    BANK(0),
    COLLECTION(1),
    UNPROCESSABLE(2)
}
