/*
 * Turns CalendarTimezones entries into timezone items and marks the entry whose key equals the
 * current key as selected. The items are sorted by the display text after the first ")" in their
 * value.
 */
package br.com.obnelia.appmail.features.calendar.timezone

import br.com.obnelia.appmail.features.calendar.data.CalendarTimezones
import app.calendar.timezone.TimezoneItem
import kotlin.comparisons.compareValues

internal class TimezoneItemFactory {

  // Orders items by the text that follows the closing parenthesis of their value
  internal class TimezoneItemComparator : Comparator<TimezoneItem> {
    override fun compare(item1: TimezoneItem, item2: TimezoneItem): Int {
      // For example, "(GMT-03:00) Brasilia" sorts by " Brasilia"; a value without ")" is compared
      // whole.
      val text1 = item1.value.substringAfter(")")
      val text2 = item2.value.substringAfter(")")

      return compareValues(text1, text2)
    }
  }

  fun copyWithSelected(item: TimezoneItem, selected: Boolean) = create(item.key, item.value, selected)

  fun create(key: String, value: String, selected: Boolean) =
    TimezoneItem(key, value, selected)

  /**
   * If no key matches currentTimezoneKey, no item starts selected.
   */
  fun buildItems(calendarTimezones: CalendarTimezones, currentTimezoneKey: String) = calendarTimezones
    .map { (key, value) -> create(key, value, key == currentTimezoneKey) }
    .sortedWith(TimezoneItemComparator())
}
