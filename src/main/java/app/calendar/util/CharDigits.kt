package app.calendar.util

/** The digit's value, or null for a character that is not a digit 0-9. */
fun Char.toDigit(): Int? = if (this in '0'..'9') this - '0' else null
