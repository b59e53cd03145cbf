/*
 * Interprets a 44-digit bank slip barcode. isValid checks its modulo 11 check digit. getDueDate
 * and getAmount read the due-date factor and the amount from fixed digit positions, and
 * formatBarcode rebuilds the 47-digit typable line from those same positions. The due date counts
 * days from a base date that is moved forward in 9000-day steps, so the factor falls in the
 * current cycle. loadModel answers at once with the model from toAttachmentBarcode, which adds the
 * due date to the fields BaseBarcode fills.
 */
package app.barcode

import app.calendar.util.toDigit
import br.com.obnelia.appmail.database.AttachmentBarcode
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

internal class BankBarcode(attachmentId: String, barcode: String) :
    BaseBarcode(attachmentId, barcode) {

    companion object {
        // Base date from which the barcode's due-date factor counts days
        private fun createBaseCalendar() = GregorianCalendar().let {
            val today = GregorianCalendar()

            // Calendar.set(year, month, day) takes a zero-based month, so this sets 7 October
            // 1997, while the time of day stays that of now.
            it[1997, 9] = 7
            it.add(Calendar.DAY_OF_YEAR, 1000)
            // The factors 1000 to 9999 make a cycle of 9000 days: after 9999 the factor starts
            // again at 1000.
            while (it.before(today)) {
                it.add(Calendar.DAY_OF_YEAR, 9000)
            }
            // Removing 10000 (9000 + 1000) leaves base + (k - 1) * 9000 days, where k is the
            // number of loop steps, so a factor lands in the current cycle.
            it.add(Calendar.DAY_OF_YEAR, -10000)

            it
        }

        private fun createBarcodeRegex() = Regex("^[0-9]{44}$")

        private val getRegex by lazy { createBarcodeRegex() }

        fun isValid(barcode: String): Boolean {
            // Only strings of exactly 44 digits pass. A leading 8 is rejected because
            // CollectionBarcode.isCollectionBarcode claims those codes.
            if (!getRegex.matches(barcode) || barcode.first() == '8') {
                return false
            }

            // The check digit at index 4 is left out. The other 43 digits are weighted from the
            // right with 2, 3 ... 9, then 2 again. Example: a weighted total of 25 gives 25 % 11 =
            // 3, so the check digit is 8.
            val checkDigit = "${barcode.substring(0, 4)}${barcode.substring(5, 44)}".reversed().let {
                var total = 0
                var multiplyBy = 2
                it.forEach { digit ->
                    total += digit.toString().toInt() * multiplyBy
                    multiplyBy = if (multiplyBy == 9) 2 else multiplyBy + 1
                }
                11 - (total % 11)
            }.let {
                // Remainders 0 and 1 give 11 and 10, which are not single digits, so they map to
                // 1.
                if (listOf(0, 10, 11).contains(it)) 1 else it
            }

            val fifth = barcode[4].toString().toInt()

            return checkDigit == fifth
        }
    }

    override val type = BarcodeType.BANK

    /**
     * No image or async work is needed, so the callback runs before loadModel returns.
     */
    override fun loadModel(callback: (AttachmentBarcode) -> Unit) {
        callback(toAttachmentBarcode())
    }

    override fun toAttachmentBarcode(): AttachmentBarcode {
        val attachmentBarcode = super.toAttachmentBarcode()

        return attachmentBarcode.apply {
            // Stores the due date as epoch milliseconds on the model that BaseBarcode built.
            date = getDueDate().time
        }
    }

    override fun formatBarcode() = run {
        // Field 1 is digits 0-3 plus 19-23, nine digits in all. Fields 2 and 3 have ten digits
        // each. Each field gets a modulo 10 digit from blockCheckDigit.
        val freeFirstPart = barcode.substring(0, 4) + barcode.substring(19, 24)
        val freeSecondPart = barcode.substring(24, 34)
        val freeThirdPart = barcode.substring(34, 44)
        val allFreePart = freeFirstPart + blockCheckDigit(freeFirstPart) +
                freeSecondPart + blockCheckDigit(freeSecondPart) +
                freeThirdPart + blockCheckDigit(freeThirdPart)

        // These are the same 43 digits that isValid weighs, so for a valid barcode this result
        // equals barcode[4].
        val barcodeFirstPart = barcode.substring(0, 4) + barcode.substring(5)
        val bankCheckDigit = bankCheckDigit(barcodeFirstPart)
        // The factor (5-8) and the amount (9-18) close the line: 10 + 11 + 11 + 1 + 14 = 47
        // digits.
        val barcodeSecondPart = barcode.substring(5, 9) + barcode.substring(9, 19)

        allFreePart + bankCheckDigit + barcodeSecondPart
    }

    // Modulo 11 with weights 2-9; results 0, 10 and 11 become 1
    private fun bankCheckDigit(block: String) = repeatWeights(listOf(2, 3, 4, 5, 6, 7, 8, 9),
            block.length)
            .let {
                var total = 0

                // Weights are aligned from the rightmost digit. Characters for which toDigit
                // returns null add nothing.
                block.reversed().forEachIndexed { index, char ->
                    char.toDigit()?.apply {
                        total += this * it[index]
                    }
                }

                11 - (total % 11)
            }.let {
                if (it == 0 || it == 10 || it == 11) 1 else it
            }

    override fun getDueDate(): Date {
        // Example: factor 1000, with one loop step in createBaseCalendar, lands exactly 1000 days
        // after the base date.
        val dateOffset = barcode.substring(5, 9).toInt()
        // A fresh calendar is built on each call, so adding days here changes no shared state.
        val calendar = createBaseCalendar()

        calendar.add(Calendar.DAY_OF_YEAR, dateOffset)

        return calendar.time
    }

    override fun getAmount(): Float {
        // Ten digits in cents. Example: 0000012345 gives 123.45.
        val amount = barcode.substring(9, 19).toInt()

        return (amount / 100F)
    }
}
