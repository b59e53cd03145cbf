/*
 * Converts between the compact yyyyMMddHHmmss date string and display text. getGregorianCalendar
 * parses that string and shifts it by the default zone offset, and formatUolDate applies the
 * opposite shift, so a default-zone calendar keeps its wall time through a round trip.
 * getShortDate picks a short form by comparing against the current moment, getFullDate spells the
 * date out, and each formatter logs a failure and returns an empty string instead of throwing.
 */
package br.com.obnelia.appmail.model.helper

import app.calendar.util.getLocale
import util.isSameDay
import util.isSameYear

import app.mail.log.Logger

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.GregorianCalendar
import java.util.TimeZone

class DateFormat {

    private val dfUolFormat = SimpleDateFormat("yyyyMMddHHmmss", getLocale())

    private val dfFormattedSameDay = SimpleDateFormat("HH:mm", getLocale())
    private val dfFormattedSameYear = SimpleDateFormat("dd/MM", getLocale())
    private val dfFormattedOtherYear = SimpleDateFormat("dd/MM/yy", getLocale())
    private val dfFormattedFullDate = SimpleDateFormat("d.MMMM.yyyy HH:mm", getLocale())

    /**
     * The same-day check comes first because a same-day date is also same-year: same day gives
     * "HH:mm" such as 14:05, same year "dd/MM", anything older or later "dd/MM/yy".
     */
    private fun format(cal: GregorianCalendar): String {
        return when {
            isSameDay(todayCalendar, cal) -> formatSameDay(cal)
            isSameYear(todayCalendar, cal) -> formatSameYear(cal)
            else -> formatOtherYear(cal)
        }
    }

    private fun formatFullDate(cal: GregorianCalendar): String {
        var formatted = ""
        return try {
            formatted = dfFormattedFullDate.format(cal.time)
            // Swaps the pattern's dots for " de ", so d.MMMM.yyyy HH:mm reads as d de MMMM de yyyy
            // HH:mm; on failure the empty string set before the try is returned.
            formatted.replace(".", " de ")
        } catch (e: Exception) {
            Logger.error("FORMAT", "could not format $cal to $dfUolFormat", e)
            formatted
        }
    }

    private fun formatSameYear(cal: GregorianCalendar): String {
        return try {
            dfFormattedSameYear.format(cal.time)
        } catch (e: Exception) {
            Logger.error("FORMAT", "could not format $cal to $dfFormattedSameYear", e)
            ""
        }
    }

    /**
     * A getter, so every access builds a calendar at the current moment and a long-lived instance
     * never compares against a stale day.
     */
    private val todayCalendar: GregorianCalendar
        get() = GregorianCalendar()

    // Shifts the local time back by the zone offset before formatting
    fun formatUolDate(cal: GregorianCalendar): String {
        val tzone = cal.timeZone
        return try {
            val t = cal.time
            val daylightSaving = if (tzone.inDaylightTime(cal.time)) tzone.dstSavings else 0
            // In a UTC-3 zone without DST, rawOffset is -10800000, so 10:00 local becomes the
            // instant of 13:00 local, which dfUolFormat in the default zone prints as ...130000.
            t.time = cal.timeInMillis - cal.timeZone.rawOffset - daylightSaving
            dfUolFormat.format(t)
        } catch (e: Exception) {
            Logger.error("FORMAT", "could not format $cal to $dfUolFormat", e)
            ""
        }
    }

    fun getFullDate(uolDate: String): String {
        return formatFullDate(getGregorianCalendar(uolDate))
    }

    fun getGregorianCalendar(uolDate: String): GregorianCalendar {
        return getGregorianCalendar(uolDate, dfUolFormat)
    }

    fun getShortDate(uolDate: String): String {
        return format(getGregorianCalendar(uolDate))
    }

    fun formatOtherYear(cal: GregorianCalendar): String {
        return try {
            dfFormattedOtherYear.format(cal.time)
        } catch (e: Exception) {
            Logger.error("FORMAT", "could not format $cal to $dfFormattedOtherYear", e)
            ""
        }
    }

    fun formatSameDay(date: Date): String {
        val cal = GregorianCalendar()
        cal.time = date
        return formatSameDay(cal)
    }

    // Parsed time is shifted forward by the default zone offset
    fun getGregorianCalendar(uolDate: String, format: SimpleDateFormat): GregorianCalendar {
        // If parsing throws ParseException, the calendar keeps the current time, so bad input
        // yields now rather than an error.
        val cal = GregorianCalendar()
        val tzone = TimeZone.getDefault()
        try {
            val date = format.parse(uolDate)
            if (date != null) {
                // DST is taken from the parsed date, not from the current moment.
                val daylightSaving = if (tzone.inDaylightTime(date)) tzone.dstSavings else 0
                // Inverse of formatUolDate: in UTC-3, "...130000" parses as 13:00 local and ends
                // as 10:00 local.
                cal.timeInMillis = date.time + tzone.rawOffset + daylightSaving
            }
        } catch (e: ParseException) {
            Logger.error("FORMAT", "cannot format $cal to $dfUolFormat", e)
        }
        return cal
    }

    fun getShortDate(date: Date): String {
        val cal = GregorianCalendar()
        cal.time = date
        return format(cal)
    }

    fun formatSameDay(cal: GregorianCalendar): String {
        return try {
            dfFormattedSameDay.format(cal.time)
        } catch (e: Exception) {
            Logger.error("FORMAT", "could not format $cal to $dfFormattedSameDay", e)
            ""
        }
    }
}
