/*
 * Plain two-argument forms of the calendar util extensions, imported under other names so they do
 * not clash with these functions.
 */
package util

import java.util.GregorianCalendar
import app.calendar.util.isSameDay as sameDay
import app.calendar.util.isSameYear as sameYear

fun isSameDay(first: GregorianCalendar, second: GregorianCalendar): Boolean = first.sameDay(second)

fun isSameYear(first: GregorianCalendar, second: GregorianCalendar): Boolean = first.sameYear(second)
