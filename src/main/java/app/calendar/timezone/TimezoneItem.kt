/*
 * Rows cannot change, so a new selection means new items; the listener receives the tapped row.
 */
package app.calendar.timezone

/**
 * One row of the timezone chooser: the zone id (key), its label (value) and whether it is chosen.
 */
class TimezoneItem(val key: String, val value: String, val selected: Boolean)

interface TimezoneItemListener {
    fun onItemSelected(item: TimezoneItem)
}
