/*
 * Contract only: bindEvent fills the detail layout for one event, given the calendar string, the
 * config and a reference date that may be null; openEditEvent then leads from that view to
 * editing.
 */
package app.calendar.detail

import app.ui.binding.ContainerBinding
import br.com.obnelia.appmail.model.calendar.CalendarConfig
import br.com.obnelia.appmail.model.calendar.CalendarEvent
import java.util.Date

/**
 * The event detail screen's presenter (CalendarEventDetailPresenter).
 */
interface CalendarDetailPresenter {

    fun bindEvent(
        binding: ContainerBinding,
        view: BaseCalendarDetailActivity,
        calendar: String,
        config: CalendarConfig,
        ref: Date?,
        event: CalendarEvent
    )

    fun openEditEvent(view: BaseCalendarDetailActivity)
}
