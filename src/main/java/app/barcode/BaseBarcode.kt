/*
 * Shared base for processable barcodes. Subclasses supply the type, amount, due date and typable
 * line, and toAttachmentBarcode combines them into one model, marking it unanswered (false) once
 * the due date has passed. It also provides the modulo 10 block check digit and the weight-list
 * helper that both subclasses' check digit routines use.
 */
package app.barcode

import app.calendar.util.toDigit
import br.com.obnelia.appmail.database.AttachmentBarcode
import java.util.Date

internal abstract class BaseBarcode(
    val attachmentId: String,
    val barcode: String
) : Barcode {

    abstract fun getAmount(): Float

    abstract fun getDueDate(): Date

    override fun isProcessable() = true

    /**
     * Calls getAmount, formatBarcode and getDueDate immediately, so a subclass must be able to
     * answer them whenever this runs.
     */
    override fun toAttachmentBarcode() = AttachmentBarcode(
            attachmentId = attachmentId,
            type = type.value,
            value = getAmount(),
            barcode = barcode,
            barcodeDigitable = formatBarcode(),
            isAnswered = checkExpired())

    abstract fun formatBarcode(): String

    // Divide em blocos onde deve ser utilizado moduli 10 aplicado em bloco
    protected fun blockCheckDigit(block: String) = repeatWeights(listOf(2, 1), block.length)
                .let { weights ->
                    var total = 0

                    // Weights 2, 1 start at the rightmost digit. Example: block 12 reversed is 21,
                    // giving 2*2 + 1*1 = 5, and 10 - 5 = 5.
                    block.reversed().forEachIndexed { index, char ->
                        char.toDigit()?.let { digit ->
                            var product = digit * weights[index]
                            // Products above 9 are reduced to the sum of their digits
                            while (product > 9) {
                                // The largest product is 9*2 = 18, so one pass is enough. For
                                // example, 16 becomes 7.
                                product = product.toString().sumOf { it.toDigit()!! }
                            }
                            total += product
                        }
                    }

                    10 - (total % 10)
                }.let {
                    // A total divisible by 10 gives 10, which maps to 0.
                    if (it == 10) 0 else it
                }

    protected fun repeatWeights(weights: List<Int>, length: Int) =
            ArrayList<Int>().apply {
                // Cycles the weights to the block length. Example: [2, 1] with length 5 gives [2,
                // 1, 2, 1, 2].
                repeat(length) {
                    add(weights[it % weights.size])
                }
            }

    /**
     * Becomes isAnswered: false when the due date is before now, and null otherwise.
     */
    private fun checkExpired() = if (getDueDate().before(Date())) {
        false
    } else {
        null
    }
}
