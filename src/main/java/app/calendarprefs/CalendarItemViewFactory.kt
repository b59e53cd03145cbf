/*
 * One builder per settings row: three read the CalendarConfig and the theme row takes a
 * ThemeOption; DefaultCalendarPreferenceItems implements them with string resources.
 */
package app.calendarprefs

import app.mail.stories.ThemeManager.ThemeOption
import br.com.obnelia.appmail.model.calendar.CalendarConfig

/**
 * Builds the rows of the calendar settings list.
 */
interface CalendarItemViewFactory {
    fun alarmPreferenceItem(config: CalendarConfig): CalendarPreferenceItem

    fun eventSizePreferenceItem(config: CalendarConfig): CalendarPreferenceItem

    fun timezonePreferenceItem(config: CalendarConfig): CalendarPreferenceItem

    fun themePreferenceItem(theme: ThemeOption): CalendarPreferenceItem
}
