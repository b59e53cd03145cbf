/*
 * Converts an instant into hours since local midnight, with the minutes as a fraction, for placing
 * items on a day grid.
 */
package time

import java.util.Calendar
import java.util.Date

/**
 * Position of a time within its day.
 */
object TimeOfDay {
    /**
     * Hours since midnight, the minutes as the fraction: 0 at midnight, 14.5 at 14:30, in the
     * device's time zone. The calendar grids multiply it by the height of one hour.
     */
    fun fractionOfDay(date: Date): Float {
        val calendar = Calendar.getInstance().apply { time = date }
        val minutes = calendar[Calendar.HOUR_OF_DAY] * 60 + calendar[Calendar.MINUTE]
        // Seconds and milliseconds are dropped: 14:30:59 gives 870 minutes, which is 14.5.
        return minutes / 60f
    }
}
