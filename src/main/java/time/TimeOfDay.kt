package time

import java.util.Calendar
import java.util.Date

/**
 * Position of a time within its day.
 */
object TimeOfDay {
    /**
     * 0 at midnight, 0.5 at noon, in the device's time zone.
     */
    fun fractionOfDay(date: Date): Float {
        val calendar = Calendar.getInstance().apply { time = date }
        val minutes = calendar[Calendar.HOUR_OF_DAY] * 60 + calendar[Calendar.MINUTE]
        return minutes / (24f * 60f)
    }
}
