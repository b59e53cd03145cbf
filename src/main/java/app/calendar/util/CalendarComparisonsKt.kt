package app.calendar.util

import java.util.Calendar
import java.util.GregorianCalendar

/**
 * Compares this GregorianCalendar object with another to determine if they represent the same day.
 *
 * <p>This function checks the day, month and year of the two calendars to confirm if they are
 * set to the same calendar day.</p>
 *
 * @param other The GregorianCalendar object to compare with this one.
 *
 * @return true if both calendars represent the same day, month, and year; false otherwise.
 */
internal fun GregorianCalendar.isSameDay(other: GregorianCalendar): Boolean =
    (other[Calendar.DAY_OF_MONTH] == this[Calendar.DAY_OF_MONTH]) && isSameMonth(other)

/**
 * Compares this GregorianCalendar object with another to determine if they represent the same month.
 *
 * <p>This function checks both the month and year of the two calendars to confirm if they are
 * set to the same calendar month and year.</p>
 *
 * @param other The GregorianCalendar object to compare with this one.
 *
 * @return true if both calendars represent the same month and year; false otherwise.
 */
internal fun GregorianCalendar.isSameMonth(other: GregorianCalendar): Boolean =
    (other[Calendar.MONTH] == this[Calendar.MONTH]) && isSameYear(other)

/**
 * Compares this GregorianCalendar object with another to determine if they represent the same year.
 *
 * <p>This function checks the year of the two calendars to confirm if they are set to the same year.</p>
 *
 * @param other The GregorianCalendar object to compare with this one.
 *
 * @return true if both calendars represent the same year; false otherwise.
 */
internal fun GregorianCalendar.isSameYear(other: GregorianCalendar): Boolean =
    (other[Calendar.YEAR] == this[Calendar.YEAR])
