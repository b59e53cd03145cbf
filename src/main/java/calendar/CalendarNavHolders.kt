/*
 * Drawer rows that switch the calendar between its view modes. Each concrete holder fixes one mode
 * and sets its label once, in init. The shared base sets a click listener on every bind, and the
 * click reports that mode to the listener.
 */
package calendar

import android.view.View
import app.ui.binding.IconRowBinding
import app.ui.binding.ImageLinearRowBinding
import app.ui.binding.ImageTextItemBinding
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.features.calendar.data.CalendarViewMode
import br.com.obnelia.appmail.model.recyclerview.ItemNavBox
import java.lang.ref.WeakReference
import navigation.ItemListener
import navigation.ItemStates
import viewholders.NavItemViewHolder

/** A drawer row of the calendar mode: a click asks for its view mode (agenda, day, week, month). */
abstract class CalendarModeHolder(view: View, private val mode: CalendarViewMode) : NavItemViewHolder(view) {
    /**
     * The position, item and states are ignored, so rebinding a recycled row only replaces its
     * click listener and the row keeps the mode given at construction.
     */
    override fun bind(i: Int, item: ItemNavBox, listener: WeakReference<ItemListener>, states: ItemStates) {
        // The listener is held weakly; once it has been collected, get() gives null and the click
        // does nothing.
        itemView.setOnClickListener { listener.get()?.onCalendarMode(mode) }
    }
}

class CalendarScheduleHolder(private val binding: ImageLinearRowBinding) :
    CalendarModeHolder(binding.getRoot(), CalendarViewMode.SCHEDULE) {
    init { binding.title.setText(R.string.nav_calendar_schedule) }
}

class CalendarDayHolder(private val binding: ImageTextItemBinding) :
    CalendarModeHolder(binding.getRoot(), CalendarViewMode.DAY_VIEW) {
    init { binding.titleText.setText(R.string.nav_calendar_day) }
}

class CalendarWeekHolder(private val binding: ImageTextItemBinding) :
    CalendarModeHolder(binding.getRoot(), CalendarViewMode.WEEK_VIEW) {
    init { binding.titleText.setText(R.string.nav_calendar_week) }
}

/**
 * The month row uses a different layout binding from the day and week rows, so its label sits in
 * labelText rather than titleText.
 */
class CalendarMonthHolder(private val binding: IconRowBinding) :
    CalendarModeHolder(binding.getRoot(), CalendarViewMode.MONTH_VIEW) {
    init { binding.labelText.setText(R.string.nav_calendar_month) }
}
