/*
 * Barcode details for one attachment, keyed by its id; only date and isAnswered are mutable.
 */
package br.com.obnelia.appmail.database

class AttachmentBarcode(
    val attachmentId: String,
    val type: Int? = null,
    val value: Float? = null,
    var date: Long? = null,
    val barcode: String? = null,
    val barcodeDigitable: String? = null,
    var isAnswered: Boolean? = null
)
