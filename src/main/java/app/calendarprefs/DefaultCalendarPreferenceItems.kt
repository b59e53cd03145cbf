/*
 * Builds each settings row from string resources and the config. The alarm row carries only the
 * switch state; the others carry the text shown under the title.
 */
package app.calendarprefs

import android.content.Context
import app.calendarprefs.CalendarPreferenceItem.PreferenceType
import app.mail.stories.ThemeManager.ThemeOption
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.features.calendar.data.CalendarTimezones
import br.com.obnelia.appmail.model.calendar.CalendarConfig

class DefaultCalendarPreferenceItems(
    private val context: Context,
    private val timezones: CalendarTimezones
) : CalendarItemViewFactory {

    /**
     * No content here, so the row shows the switch and no subtitle.
     */
    override fun alarmPreferenceItem(config: CalendarConfig) = CalendarPreferenceItem(
        PreferenceType.ALARM, context.getString(R.string.calendar_settings_alarm), alarmEnabled = config.alarmEnabled
    )

    override fun eventSizePreferenceItem(config: CalendarConfig) = CalendarPreferenceItem(
        PreferenceType.DEFAULT_EVENT_SIZE, context.getString(R.string.calendar_settings_event_length),
        formatEventLength(config.eventLength, context)
    )

    // The zone's label from the bundled list, or its id when the list does not hold it.
    override fun timezonePreferenceItem(config: CalendarConfig) = CalendarPreferenceItem(
        PreferenceType.TIMEZONE, context.getString(R.string.calendar_settings_timezone),
        timezones[config.timezone] ?: config.timezone
    )

    override fun themePreferenceItem(theme: ThemeOption) = CalendarPreferenceItem(
        PreferenceType.THEME, context.getString(R.string.calendar_settings_theme),
        context.getString(
            when (theme) {
                // The when covers every ThemeOption, so a new option will not compile until it
                // gets a string.
                ThemeOption.SYSTEM_DEFAULT -> R.string.calendar_settings_theme_system
                ThemeOption.LIGHT -> R.string.calendar_settings_theme_light
                ThemeOption.NIGHT -> R.string.calendar_settings_theme_night
            }
        )
    )

    companion object {
        /** "15 minutos", "30 minutos", "1 hora", "2 horas". */
        fun formatEventLength(minutes: Int, context: Context): String =
            if (minutes >= 60 && minutes % 60 == 0) {
                // The count is passed twice: once to choose the plural form, once as the format
                // argument.
                context.resources.getQuantityString(R.plurals.calendar_event_length_hours, minutes / 60, minutes / 60)
            } else {
                context.resources.getQuantityString(R.plurals.calendar_event_length_minutes, minutes, minutes)
            }
    }
}
