/*
 * A setter and getter pair; get always returns a mode, never null.
 */
package app.calendar4

import br.com.obnelia.appmail.features.calendar.data.CalendarViewMode

/**
 * The calendar view mode stored for the current account.
 */
interface CalendarViewModePreferences {
  fun setViewMode(viewMode: CalendarViewMode)

  fun get(): CalendarViewMode
}
