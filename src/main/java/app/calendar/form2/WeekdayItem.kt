/*
 * Holds one weekday and whether it is checked; items start checked, and days are ordered from 0
 * for Sunday through 6 for Saturday.
 */
package app.calendar.form2

import br.com.obnelia.appmail.R

class WeekdayItem(val type: Weekday) {
    var checked = true // default

    enum class Weekday(val resId: Int, val order: Int) {
        SUNDAY(R.string.day_sun, 0),
        MONDAY(R.string.day_mon, 1),
        TUESDAY(R.string.day_tue, 2),
        WEDNESDAY(R.string.day_wed, 3),
        THURSDAY(R.string.day_thu, 4),
        FRIDAY(R.string.day_fri, 5),
        SATURDAY(R.string.day_sat, 6)
    }
}
