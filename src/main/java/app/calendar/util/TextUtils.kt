/*
 * Helpers on strings for the calendar and mail screens: colors derived from or parsed out of text,
 * email checks, list section keys, GZIP and Base64 encoding, MD5 hex digests and month labels.
 * Each function stands alone and keeps no state apart from the precompiled email pattern. Failed
 * parsing and decoding are logged or swallowed, and the caller gets null, an empty string or
 * partial output instead of an exception.
 */
package app.calendar.util

import android.graphics.Color
import android.util.Base64
import android.util.Base64DataException
import app.mail.log.Logger
import br.com.obnelia.appmail.features.calendar.data.CalendarEventColor
import com.google.common.base.CaseFormat
import java.io.ByteArrayOutputStream
import java.math.BigInteger
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import java.util.zip.GZIPOutputStream

/**
 * matches() in isValidEmail needs the whole string to fit: 1 to 256 local characters, '@', a label
 * starting alphanumeric, then at least one dot-prefixed label.
 */
private val emailPattern = Pattern
    .compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+\\&]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+")

/**
 * The same text always gives the same color, because only the hue varies and saturation and value
 * are fixed.
 */
fun String.stringToColor(): Int {
    val hue = hashHue(this)
    return Color.HSVToColor(floatArrayOf(hue, 0.6f, 0.75f))
}

fun String.parseColorOrNull() = try {
    // Strings without '#' return null without logging; only a failed parse is logged.
    if (contains("#")) {
        Color.parseColor(this)
    } else {
        null
    }
} catch (t: Throwable) {
    Logger.instance.error(
        "TextFormattingMapper::mapColor",
        "Error to parse color [$this]"
    )
    null
}

fun String.isValidEmail(): Boolean =
    emailPattern.matcher(this).matches()

fun String.sectionKey(): String {
    // An empty string, a digit or an accented letter such as 'É' falls outside 'A'..'Z' and gives
    // "#".
    val aUp = uppercase().firstOrNull()
    return if (aUp != null && aUp in 'A'..'Z') aUp.toString() else "#"
}

fun String.compressGzip(): ByteArray {
    val outputStream = ByteArrayOutputStream()
    try {
        // use() closes the writer and so the GZIP stream, which writes the trailer before
        // toByteArray reads the buffer.
        GZIPOutputStream(outputStream).bufferedWriter(StandardCharsets.UTF_8)
            .use { it.write(this) }
    } catch (e: Exception) {
        // Returns whatever was written before the failure.
    }
    return outputStream.toByteArray()
}

fun String.md5Hex(): String {
    val md = MessageDigest.getInstance("MD5")
    val digest = md.digest(toByteArray())
    // Signum 1 keeps the digest positive, and toString(16) drops leading zeros, so padStart
    // restores the full 32 hex characters.
    val bigNumber = BigInteger(1, digest)
    return bigNumber.toString(16).padStart(32, padChar = '0')
}

fun String.decodeBase64(): String {
    val arrayByte: ByteArray? = try {
        // Malformed input decodes to an empty array, so the result is "" instead of an exception.
        Base64.decode(this, Base64.NO_WRAP)
    } catch (e: Base64DataException) {
        byteArrayOf()
    } catch (e: IllegalArgumentException) {
        byteArrayOf()
    }
    return arrayByte?.let { String(it, Charsets.UTF_8) } ?: ""
}

fun String.encodeBase64(): String {
    val arrayByte: ByteArray? = try {
        Base64.encode(toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
    } catch (e: Base64DataException) {
        byteArrayOf()
    }
    return arrayByte?.let { String(it, Charsets.UTF_8) } ?: ""
}

fun formatMonthLabel(date: Date): String {
    val textMonth = SimpleDateFormat("MMMM", getLocale())
    val textMonthYear = SimpleDateFormat("MMM yyyy", getLocale())

    val isCurrentYear = date.isSameYear(Date())
    // Dates in the current year show only the full month name, others the short month plus year;
    // the first character is then uppercased.
    return (if (isCurrentYear)
        textMonth.format(date)
    else
        textMonthYear.format(date)
            ).capitalize(Locale.ROOT)
}

/**
 * Sums the character codes and wraps them into 0..359; "Ab" gives 65 + 98 = 163.
 */
private fun hashHue(name: String): Float =
    (name.sumBy { it.code } % 360).toFloat()

fun String.removePrefix(prefix: String, ignoreCase: Boolean): String {
    if (this.startsWith(prefix, ignoreCase)) {
        return this.substring(prefix.length)
    }
    return this
}

fun String.lastSegment(
    delimiter: String,
    missingDelimiterValue: String,
    maxLenghSegment: Int
): String {
    val title = substringAfterLast(delimiter = delimiter, missingDelimiterValue = missingDelimiterValue)
    // An over-long segment gives "": with "a/b/report", delimiter "/" and a limit of 5, "report"
    // has 6 characters, so the result is "".
    return if (title.length > maxLenghSegment) {
        return ""
    } else {
        title
    }
}

fun String.toCalendarEventColor(): CalendarEventColor? = try {
    // "DarkBlue" becomes "dark_blue", then "DARK_BLUE" for valueOf; an unknown name throws and
    // ends in the catch below.
    CaseFormat
        .UPPER_CAMEL.to(CaseFormat.LOWER_UNDERSCORE, this)
        .uppercase()
        .let { CalendarEventColor.valueOf(it) }
} catch (t: Throwable) {
    Logger.instance.error(
        "String::toCalendarEventColor",
        "error to parse color[${this}]",
        t
    )
    null
}
