/*
 * Saves and reads the calendar view mode for the account whose email AccountManager reports as
 * current when each call is made.
 */
package app.calendar4

import app.account.AccountManager
import br.com.obnelia.appmail.features.calendar.data.CalendarViewMode

class CalendarViewModePreferences2 : CalendarViewModePreferences {
  override fun setViewMode(viewMode: CalendarViewMode) {
    AccountManager.saveCalendarViewMode(AccountManager.getCurrentEmail(), viewMode)
  }

  override fun get(): CalendarViewMode {
    return AccountManager.getCalendarViewMode(AccountManager.getCurrentEmail())
  }
}
