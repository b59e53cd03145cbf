package app.calendar.util

import java.text.DecimalFormat

/**
 * Formats a [Double] to a string with a specified number of decimal places.
 *
 * @param value The number to format.
 * @param decimalPlaces The number of digits after the decimal point to include in the output.
 * @return The formatted [String] representation of the number.
 */
internal fun format(value: Double, decimalPlaces: Int): String {
    // For decimalPlaces 2 the pattern is "#.##", so 3.14159 gives "3.14" and 2.0 gives "2".
    // Trailing zeros are dropped.
    val pattern = "#." + "#".repeat(decimalPlaces)

    return DecimalFormat(pattern).format(value)
}
