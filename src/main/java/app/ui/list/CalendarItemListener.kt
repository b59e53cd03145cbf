/*
 * Both callbacks receive the position of the tapped row.
 */
package app.ui.list

/**
 * Receives the taps on the calendar settings rows (ItemListAdapter's holders).
 */
interface CalendarItemListener {
    fun onItemClicked(position: Int)

    fun onAlarmToggled(position: Int)
}
