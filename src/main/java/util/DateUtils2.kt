/*
 * Helpers that read a Date either through a Calendar in the default zone or through that zone's
 * offset. Day keys all come from toEpochDay, which both dayIndex and timezone reuse, and
 * getDayOfYear is dayOfYear under another name.
 */
package util

import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Day, week and month numbers of dates, read in the device's time zone, for the calendar pagers
 * and grids.
 */
object DateUtils2 {

    fun toCalendar(date: Date): Calendar = Calendar.getInstance().apply { time = date }

    /**
     * Days since 1970-01-01 of the local day that holds date, so every instant of one local day
     * gives the same number.
     */
    fun toEpochDay(date: Date): Long {
        // The offset is taken at this instant, so daylight saving is included and the shifted time
        // matches the local clock.
        val offset = TimeZone.getDefault().getOffset(date.time)
        // floorDiv rounds down: at UTC-3, the instant 02:00 UTC on 1970-01-01 gives 7200000 -
        // 10800000 = -3600000, which is day -1, the local 31 December.
        return Math.floorDiv(date.time + offset, TimeUnit.DAYS.toMillis(1))
    }

    /**
     * toInt keeps the value for any day within millions of years of 1970.
     */
    fun dayIndex(date: Date): Int = toEpochDay(date).toInt()

    /**
     * The key two dates share when they fall on the same local day.
     */
    fun timezone(date: Date): Long = toEpochDay(date)

    /**
     * Midnight that starts the local day of date, in milliseconds.
     */
    fun toDayTime(date: Date): Long = toCalendar(date).apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    fun toTimeMillis(date: Date): Long = date.time

    /**
     * year * 12 + the zero-based month: March 2024 gives 24290.
     */
    fun toMonthIndex(date: Date): Int {
        val calendar = toCalendar(date)
        // Consecutive months differ by one, even across a new year: December 2023 gives 24287 and
        // January 2024 gives 24288.
        return calendar[Calendar.YEAR] * 12 + calendar[Calendar.MONTH]
    }

    /**
     * WEEK_OF_YEAR follows the default locale's first day of week and minimal days, so the result
     * varies by locale and can be 1 in late December.
     */
    fun weekOfYear(date: Date): Int = toCalendar(date)[Calendar.WEEK_OF_YEAR]

    fun dayOfYear(date: Date): Int = toCalendar(date)[Calendar.DAY_OF_YEAR]

    fun getDayOfYear(date: Date): Int = dayOfYear(date)
}
