package app.calendar.config

/**
 * The style of the stories progress indicator: active and inactive colour resources, the gap
 * between segments, their corner radius and the bar height.
 */
data class CalendarConfig2(
    val numberPicker: Int,
    val titleText: Int,
    val calendarItemsMarginStart: Float,
    val calendarDateMarginStart: Float,
    val calendarItemLineColor: Int,
)
