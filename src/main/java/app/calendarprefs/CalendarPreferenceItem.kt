/*
 * content and alarmEnabled are mutable, so a row can be updated in place; both default to null.
 */
package app.calendarprefs

/**
 * One row of the calendar settings list. A row with alarmEnabled shows a switch; a row with
 * content shows it under the title.
 */
class CalendarPreferenceItem(
    val type: PreferenceType,
    val title: String,
    var content: String? = null,
    var alarmEnabled: Boolean? = null
) {
    enum class PreferenceType {
        ALARM, DEFAULT_EVENT_SIZE, TIMEZONE, THEME
    }
}
