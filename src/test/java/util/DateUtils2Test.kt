/*
 * Pins the default time zone to America/Sao_Paulo for each test and restores the earlier one
 * afterwards, so results don't depend on the host. Dates are built as local wall-clock times, and
 * the tests check that DateUtils2's day, same-day key, month index and day start follow local
 * midnights and months.
 */
package util

import java.util.Calendar
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test

/** The day and month numbers that the calendar pagers turn into page positions. */
class DateUtils2Test {
    private val saved = TimeZone.getDefault()

    @Before
    fun useSaoPaulo() {
        TimeZone.setDefault(TimeZone.getTimeZone("America/Sao_Paulo"))
    }

    @After
    fun restore() {
        TimeZone.setDefault(saved)
    }

    private fun at(year: Int, month: Int, day: Int, hour: Int, minute: Int) =
        Calendar.getInstance().apply {
            clear()
            set(year, month, day, hour, minute)
        }.time

    @Test
    fun everyInstantOfOneLocalDayHasTheSameEpochDay() {
        val early = at(2024, Calendar.MARCH, 10, 0, 30)
        val late = at(2024, Calendar.MARCH, 10, 23, 30)
        assertEquals(DateUtils2.toEpochDay(early), DateUtils2.toEpochDay(late))
        assertEquals(DateUtils2.toEpochDay(early) + 1, DateUtils2.toEpochDay(at(2024, Calendar.MARCH, 11, 0, 0)))
        // Local midnight of January 2, 1970 is epoch day 1.
        assertEquals(1L, DateUtils2.toEpochDay(at(1970, Calendar.JANUARY, 2, 0, 0)))
    }

    @Test
    fun sameDayKeyDiffersAcrossMidnight() {
        val evening = at(2024, Calendar.MARCH, 10, 23, 59)
        // The same-day key matches for 08:00 and 23:59 on the same date, and changes two minutes
        // later, across midnight.
        assertEquals(DateUtils2.timezone(evening), DateUtils2.timezone(at(2024, Calendar.MARCH, 10, 8, 0)))
        assertNotEquals(DateUtils2.timezone(evening), DateUtils2.timezone(at(2024, Calendar.MARCH, 11, 0, 1)))
    }

    @Test
    fun monthIndexIsYearTimesTwelvePlusZeroBasedMonth() {
        // 2024 × 12 + 2 (March, zero-based) = 24290.
        assertEquals(24290, DateUtils2.toMonthIndex(at(2024, Calendar.MARCH, 15, 12, 0)))
        // December 2023 gives 2023 × 12 + 11 = 24287, and January 2024 gives 24288, one more.
        assertEquals(DateUtils2.toMonthIndex(at(2023, Calendar.DECEMBER, 31, 23, 0)) + 1,
            DateUtils2.toMonthIndex(at(2024, Calendar.JANUARY, 1, 0, 0)))
    }

    @Test
    fun dayTimeIsTheMidnightThatStartsTheDay() {
        // 17:45 on March 10 maps to the milliseconds of that day's local 00:00.
        assertEquals(at(2024, Calendar.MARCH, 10, 0, 0).time, DateUtils2.toDayTime(at(2024, Calendar.MARCH, 10, 17, 45)))
    }
}
