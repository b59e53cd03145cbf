package app.calendar.util

import date.DateUtils2
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Locale for PT-BR.
 */
private val PORTUGUESE_BRAZIL_LOCALE = Locale("pt", "BR")

/**
 * Get [Calendar] field from Date.
 *
 * @param field as Calendar: YEAR, MONTH, DAY, etc.
 *
 * @return Calendar result from field.
 */
internal fun Date.getCalendarField(field: Int): Int {
    // No config is passed, so fields are read in the device time zone.
    val cal = calendarOf()
    cal.time = this
    return cal[field]
}

/**
 * Returns PT-BR locale.
 */
internal fun getLocale(): Locale = PORTUGUESE_BRAZIL_LOCALE

/**
 * Format Date to 'MonthName de Year'.
 *
 * @return Formated string.
 */
internal fun Date.formatMonthYear(): String {
    // This gives the Portuguese month name, then "de", then the four-digit year. A new formatter
    // per call avoids sharing SimpleDateFormat between threads.
    val sdf = SimpleDateFormat("MMMM 'de' yyyy", PORTUGUESE_BRAZIL_LOCALE)
    return sdf.format(this)
}

/**
 * Format Date to the abbreviated weekday name.
 *
 * @return Formated string.
 */
internal fun Date.formatWeekdayShort(): String {
    val sdf = SimpleDateFormat("EEE", PORTUGUESE_BRAZIL_LOCALE)
    return sdf.format(this)
}

/**
 * Return true if other is same day as receptor.
 *
 * @return Boolean.
 */
internal fun Date.isSameDay(other: Date?): Boolean =
    other != null && DateUtils2.timezone(this) == DateUtils2.timezone(other)

/**
 * Return true if other is same year as receptor.
 *
 * @return Boolean.
 */
internal fun Date.isSameYear(other: Date): Boolean {
    // Years are compared as formatted text in the device time zone.
    val fmt = SimpleDateFormat("yyyy", PORTUGUESE_BRAZIL_LOCALE)
    return fmt.format(this) == fmt.format(other)
}
