package util

import app.calendar.util.lastSegment

/**
 * The text after the last delimiter, or "" when there is none: "report.pdf" with "." gives "pdf".
 */
fun String.lastSegment(delimiter: String): String = lastSegment(delimiter, "", Int.MAX_VALUE)
