/*
 * Handles 44-digit barcodes that begin with 8. Their amount sits in the digits, but their due date
 * is read from the attachment image by ML Kit text recognition. loadModel starts recognition, and
 * the callback is reached through one of three paths: an exception while loading, a recognition
 * failure, or recognized text. On text, the first date-like match is parsed into foundDate and the
 * full model is sent. The failure paths send an unprocessable model instead and set readable to
 * false, which isProcessable reports.
 */
package app.barcode

import android.net.Uri
import app.calendar.util.toDigit
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.database.AttachmentBarcode
import app.mail.log.AppLog
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.TextRecognizer
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class CollectionBarcode(
    attachmentId: String,
    barcode: String,
    private val fileUri: Uri
) : BaseBarcode(attachmentId, barcode) {

    companion object {
        private val ptBrLocale = Locale("pt", "BR")

        private val shortFormat by lazy { SimpleDateFormat("dd/MM/yyyy", ptBrLocale) }
        private val longFormat by lazy { SimpleDateFormat("dd MMM yyyy", ptBrLocale) }
        private val dateRegex by lazy {
            // Matches 10-character dd/MM/yyyy dates, or 11-character ones with a month written as
            // three capital letters.
            Regex("(([0-9]{2}\\/[0-9]{2}\\/[0-9]{4})" +
                    "|([0-9]{2} [A-Z]{3} [0-9]{4}))",
                    setOf(RegexOption.MULTILINE, RegexOption.DOT_MATCHES_ALL))
        }

        fun isCollectionBarcode(barcode: String) = if (barcode.length != 44) {
            false
        } else {
            // dropWhile keeps everything from the first non-digit onward, so an empty rest means
            // all 44 characters are digits.
            val notNumbers = barcode.dropWhile { it.isDigit() }
            notNumbers.isEmpty() && barcode[0] == '8'
        }
    }

    /**
     * Set to false by toUnprocessable and read by isProcessable.
     */
    private var readable = true

    /**
     * Holds the construction time until a date is recognized. getDueDate returns it.
     */
    private var foundDate: Date = Date()

    override val type = BarcodeType.COLLECTION

    /**
     * The third digit (index 2) selects the check digit method in computeCheckDigit.
     */
    private val typeDigit by lazy { barcode.substring(2, 3) }

    private val client: TextRecognizer =
        TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)

    override fun loadModel(callback: (AttachmentBarcode) -> Unit) {
        try {
            // Opening the file can throw. The catch below turns that into an unprocessable result,
            // while failures during recognition arrive through the failure listener.
            val image = InputImage.fromFilePath(AppMail.context, fileUri)

            client.process(image)
                .addOnSuccessListener { onTextRecognized(callback, it) }
                .addOnFailureListener { onReadFailure(callback, it) }
        } catch (e: Throwable) {
            AppLog.instance.error(
                "CollectionInvoice::toModel(callback)",
                "Error to read collection invoice image attachmentId[${attachmentId}]",
                e
            )
            // The callback still runs, so the caller gets a model even when the image cannot be
            // opened.
            callback(toUnprocessable())
        }
    }

    private fun onReadFailure(callback: (AttachmentBarcode) -> Unit, it: Exception) {
        AppLog.instance.error(
            "CollectionInvoice::toModel(callback)",
            "Failure to read collection invoice image attachmentId[$attachmentId]",
            it
        )
        callback(toUnprocessable())
    }

    private fun onTextRecognized(
        callback: (AttachmentBarcode) -> Unit,
        text: Text
    ) {
        val match = dateRegex.find(text.text)
        // find returns only the first match. When there is one, groups holds the whole match plus
        // the three capture groups, so its size is above zero.
        val matchCount = match?.groups?.size ?: 0

        if (matchCount > 0) {
            handleMatchedDates(callback, match!!.groups)
        } else {
            AppLog.instance.debug(
                "CollectionInvoice::toModel(callback)",
                "Date not found on read collection invoice image attachmentId[$attachmentId]"
            )
            callback(toUnprocessable())
        }
    }

    /**
     * Builds the model from a fresh UnprocessableBarcode given only the attachment id, so the
     * barcode string is not carried over. It also marks this instance unreadable.
     */
    private fun toUnprocessable() = BarcodeFactory
        .createUnprocessable(attachmentId)
        .also { readable = false }
        .toAttachmentBarcode()

    private fun handleMatchedDates(
        callback: (AttachmentBarcode) -> Unit,
        groups: MatchGroupCollection
    ) {
        // Group 0 and the outer group 1 hold the whole match, and one inner group holds it again.
        // The other inner group is null and is dropped, so every parsed entry comes from the same
        // text.
        val dates = groups
            .mapNotNull { group ->
                group?.value?.let {
                    try {
                        (if (it.length <= 10) shortFormat else longFormat).parse(it)
                    } catch (e: Exception) {
                        AppLog.instance.error(
                            "onSuccessTextDetector",
                            "Error to parse date [$it] of attachmentId[$attachmentId]",
                            e
                        )
                        // A text that fails to parse is logged and dropped.
                        null
                    }
                }
            }

        if (dates.isEmpty()) {
            AppLog.instance.warn(
                "onSuccessTextDetector",
                "No date found for attachmentId[$attachmentId]"
            )

            callback(toUnprocessable())

            return
        }

        // The earliest parsed date becomes the due date that toAttachmentBarcode uses.
        foundDate = dates.sorted().first()

        AppLog.instance.debug(
            "onSuccessTextDetector",
            "Date found [${foundDate}] for attachmentId[$attachmentId]"
        )

        // foundDate is set before this call, so the model's date and isAnswered both use it.
        callback(toAttachmentBarcode())
    }

    override fun isProcessable(): Boolean {
        return readable
    }

    override fun toAttachmentBarcode(): AttachmentBarcode {
        val attachmentBarcode = super.toAttachmentBarcode()

        return attachmentBarcode.apply {
            date = getDueDate().time
        }
    }

    override fun formatBarcode(): String = run {
        // Four 11-digit blocks, each followed by its check digit, give a 48-digit line.
        val firstPart = barcode.substring(0, 11)
        val secondPart = barcode.substring(11, 22)
        val thirdPart = barcode.substring(22, 33)
        val fourthPart = barcode.substring(33)

        firstPart + computeCheckDigit(firstPart) +
                secondPart + computeCheckDigit(secondPart) +
                thirdPart + computeCheckDigit(thirdPart) +
                fourthPart + computeCheckDigit(fourthPart)
    }

    // Type digits 6 and 7 use the modulo 10 block check digit, all others modulo 11
    private fun computeCheckDigit(block: String) = when (typeDigit) {
        "6", "7" -> blockCheckDigit(block)
        else -> modElevenCheckDigit(block)
    }

    //Metodo de calculo do digito verificador sera baseado no Modulo 11 com pesos de 2 á 9
    private fun modElevenCheckDigit(block: String) = repeatWeights(listOf(2, 3, 4, 5, 6, 7, 8, 9),
            block.length)
            .let { weights ->
        var total = 0

        // Weights 2 to 9 cycle from the rightmost digit. Characters for which toDigit returns null
        // are skipped.
        block.reversed().forEachIndexed { index, char ->
            char.toDigit()?.apply {
                total += this * weights[index]
            }
        }

        // Example: remainder 3 gives 11 - 3 = 8. Remainders 0 and 1 give 0, whereas bankCheckDigit
        // maps them to 1.
        total % 11
    }.let { if (it != 0 && it != 1) 11 - it else 0 }

    /**
     * Returns the recognized date, or the construction time when no date has been found yet.
     */
    override fun getDueDate() = foundDate

    /**
     * Nine digits at positions 6-14, in cents. Example: 000012345 gives 123.45.
     */
    override fun getAmount() = barcode.substring(6, 15).toInt() / 100F
}
