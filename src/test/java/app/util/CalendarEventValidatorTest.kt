/*
 * Checks CalendarEventValidatorImpl.occursOn for a yearly rule built the way the event form builds
 * it: the rule holds the start's day of the year. The event must recur on the same month and day
 * in a leap year, not on the same day number.
 */
package app.util

import br.com.obnelia.appmail.model.calendar.CalendarEvent
import br.com.obnelia.appmail.model.calendar.CalendarFrequency
import br.com.obnelia.appmail.model.calendar.CalendarRule
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Calendar

/** The local recurrence rules that the agenda and the day grids list events by. */
class CalendarEventValidatorTest {
    /**
     * Month is a zero-based Calendar constant. clear() zeroes seconds and milliseconds, so each
     * date is exactly 10:00.
     */
    private fun date(year: Int, month: Int, day: Int) = Calendar.getInstance().apply { clear(); set(year, month, day, 10, 0) }.time

    @Test
    fun aYearlyEventAsTheFormSavesItRecursOnItsMonthAndDayAfterALeapDay() {
        val start = date(2023, Calendar.MARCH, 15)
        // The event form saves a yearly rule with its start's day of the year.
        val dayOfYear = Calendar.getInstance().apply { time = start }[Calendar.DAY_OF_YEAR]
        val event = CalendarEvent("y1", "Aniversário", start, start, false, "", "", emptyList(),
            CalendarRule(CalendarFrequency.YEARLY, setOf(dayOfYear), null, mutableListOf()), false, true, reminder = null)

        val validator = CalendarEventValidatorImpl()
        assertEquals(listOf(false, true, false),
            listOf(14, 15, 16).map { validator.occursOn(event, date(2024, Calendar.MARCH, it)) })
    }
}
