package app.calendar.util

import app.mail.log.Logger
import br.com.obnelia.appmail.model.calendar.CalendarConfig
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * Returns a Calendar instance configured with an optional CalendarConfig data.
 *
 * <p>If a configuration is provided, the Calendar will use its timezone settings.
 * If no configuration is supplied, the Calendar will default to the device's timezone.</p>
 *
 * @param data Optional CalendarConfig containing timezone information.
 * @return Configured Calendar instance.
 */
internal fun calendarOf(
    data: CalendarConfig? = null,
    date: Date? = null,
): Calendar = Calendar.getInstance().also { cal ->
    data?.let { d ->
        date?.let { cal.time = it }
        // An unknown zone ID never throws from getTimeZone. The guard only catches other failures,
        // and the calendar then keeps the device zone.
        kotlin.runCatching {
            cal.timeZone = TimeZone.getTimeZone(d.timezone)
        }.onFailure { e ->
            Logger.instance.error("calendarOf", "Error to get timezone ${d.timezone}", e)
        }
    }
}

/**
 * The result takes its time of day from date and its year, month and day from the receiver. For
 * example, a receiver on day D and a date at 14:30 give day D at 14:30.
 */
internal fun Calendar.applyDateOf(date: Date): Calendar =
    calendarOfDay(date).also {
        it[Calendar.YEAR] = this[Calendar.YEAR]
        it[Calendar.MONTH] = this[Calendar.MONTH]
        it[Calendar.DAY_OF_MONTH] = this[Calendar.DAY_OF_MONTH]
    }

/**
 * Returns a Calendar instance only with day configs.
 *  @param date Optional Date for configure.
 *  @param zeroedTime Default 'false', configures: HOUR, MINUTE, SECOND, MILLISECOND and AM_PM to 0.
 */
internal fun calendarOfDay(date: Date? = null, zeroedTime: Boolean = false): Calendar =
    calendarOf().also { cal ->
        date?.let { cal.time = it }
        // HOUR is the 12-hour field, so AM_PM must also be 0 to get midnight. For example, 15:30
        // becomes 00:00 on the same day.
        if (zeroedTime) {
            cal[Calendar.HOUR] = 0
            cal[Calendar.MINUTE] = 0
            cal[Calendar.SECOND] = 0
            cal[Calendar.MILLISECOND] = 0
            cal[Calendar.AM_PM] = 0
        }
    }
