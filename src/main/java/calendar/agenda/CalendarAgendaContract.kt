/*
 * The two calls come in order: bind after the fragment's view is created, then onDestroy when the
 * fragment is destroyed.
 */
package calendar.agenda

import app.ui.binding.RecyclerContainerBinding
import calendar.viewmodel.CalendarViewModel

/**
 * The agenda list: bound by AgendaFragment to its recycler and the calendar view model.
 */
interface CalendarAgendaContract {
    fun bind(
        binding: RecyclerContainerBinding,
        view: AgendaFragment,
        calendarViewModel: CalendarViewModel
    )

    fun onDestroy()
}
