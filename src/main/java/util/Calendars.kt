package util

import app.calendar.util.calendarOf
import java.util.Calendar

/**
 * A calendar at the current time in the device's time zone.
 */
fun newCalendar(): Calendar = calendarOf()
