package app.calendar.viewmodel

import androidx.lifecycle.ViewModel
import app.calendar.config.CalendarConfig2

/**
 * Holds a CalendarConfig2 built with fixed defaults; as a var it can be replaced for the
 * ViewModel's lifetime.
 */
class ConfigViewModel : ViewModel() {
    var config: CalendarConfig2 = CalendarConfig2(
        numberPicker = 17170452,
        titleText = 17170453,
        calendarItemsMarginStart = 10F,
        calendarDateMarginStart = 10F,
        calendarItemLineColor = 10,
    )
}
