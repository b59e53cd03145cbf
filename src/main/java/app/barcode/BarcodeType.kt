package app.barcode

<<<<<<< main
/**
 * The kind of code read from an invoice attachment; code is what the AttachmentBarcode row stores.
 */
enum class BarcodeType(val code: Int) {
    BANK(0),
    COLLECTION(1),
    UNPROCESSABLE(2)
}
||||||| base
=======
/** The kind of an invoice barcode; value is what the AttachmentBarcode table stores in type. */
enum class BarcodeType(val value: Int) {
    UNPROCESSABLE(0),
    BANK(1),
    COLLECTION(2)
}
>>>>>>> other
