/*
 * attach comes first with the layout and view; showLocation fills the field and saveAndFinish ends
 * the screen.
 */
package app.calendar.local

import app.ui.binding.TextInputBinding

/**
 * The location screen's presenter (CalendarAddLocalPresenter).
 */
interface CalendarAddLocalContract {

    fun attach(binding: TextInputBinding, view: CalendarAddLocalView)

    fun showLocation(location: String?)

    fun saveAndFinish()
}
