/*
 * setup fills the chooser for the current timezone id; row taps arrive through onItemSelected, and
 * confirm is called with the screen afterwards.
 */
package app.calendar.timezone

import app.mail.support.BaseActivity
import app.ui.binding.CoordinatorRecyclerToolbarBinding

/**
 * The timezone chooser's presenter (TimezonePresenter).
 */
interface TimezonePresenterContract : TimezoneItemListener {

    fun setup(binding: CoordinatorRecyclerToolbarBinding, view: BaseActivity, timezone: String)

    fun confirm(view: BaseActivity)
}
