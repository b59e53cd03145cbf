/*
 * bindView fills the settings list from the config; onTimezoneChanged receives the chooser's
 * result, which may be null.
 */
package app.calendar2

import app.ui.binding.RecyclerListBinding3
import br.com.obnelia.appmail.model.calendar.CalendarConfig

/**
 * The calendar settings screen's presenter (CalendarSettingsPresenter), as CalendarConfigActivity
 * sees it.
 */
interface CalendarConfigViewModel {

    fun bindView(binding: RecyclerListBinding3, config: CalendarConfig, view: BaseConfigActivity)

    fun onTimezoneChanged(chosenTimezone: String?)
}
