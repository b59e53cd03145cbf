/*
 * config holds the latest value or null, and currentConfig returns it by default; config() and
 * userInfo() stream values, and saveConfig takes a preserveAlarm flag that defaults to false.
 */
package app.calendar4

import br.com.obnelia.appmail.model.calendar.CalendarConfig
import br.com.obnelia.appmail.model.calendar.CalendarUserInfo
import io.reactivex.rxjava3.core.Observable

/**
 * The calendar user info and config of the current account.
 */
interface CalendarConfigManager {
  val config: CalendarConfig?

  fun currentConfig(): CalendarConfig? = config

  fun config(): Observable<CalendarConfig>

  fun userInfo(): Observable<CalendarUserInfo>

  fun saveConfig(calendarConfig: CalendarConfig?, preserveAlarm: Boolean = false)
}
