package util

import app.calendar.util.format

/**
 * At most decimalPlaces digits after the point, trailing zeros dropped: 1.5 with 2 gives "1.5".
 */
fun Double.formatDecimal(decimalPlaces: Int): String = format(this, decimalPlaces)
