/*
 * Holds one row of the scheduler list: a loading, error, event, month-section or empty-day entry,
 * told apart by itemType. The secondary constructors and createEmpty fill in event and date for
 * their kind, and the list builder later sets headerVisible and showDivider. dateText, timeText
 * and dayNumber are derived from date when first read.
 */
package app.calendar.model

import app.calendar.util.formatMonthYear
import app.calendar.util.formatWeekdayShort
import app.calendar.util.getCalendarField
import br.com.obnelia.appmail.model.calendar.CalendarEvent
import java.util.Calendar
import java.util.Date

/**
 * itemType is fixed at construction. event stays null for every kind except the event constructor.
 */
class SchedulerItem(val itemType: ItemType) {

    var event : CalendarEvent? = null
        private set

    var date : Date? = null

    var headerVisible : Boolean = false

    var showDivider : Boolean = true

    /**
     * Each compute helper returns null when the item has no date.
     */
    private fun computeDate(item: SchedulerItem) : String? {
        return item.date?.formatWeekdayShort()
    }

    private fun computeTime(item: SchedulerItem) : String? {
        return item.date?.formatMonthYear()
    }

    private fun computeDayNumber(item: SchedulerItem) : Int? {
        return item.date?.getCalendarField(Calendar.DAY_OF_MONTH)
    }

    /**
     * Lazy, so the value is taken from date on its first read and cached; a later change to date
     * does not refresh it.
     */
    val dateText by lazy {
        computeDate(this)
    }

    val timeText by lazy {
        computeTime(this)
    }

    val dayNumber by lazy {
        computeDayNumber(this)
    }

    /**
     * code is the RecyclerView view type for the kind, so the five codes must stay distinct.
     */
    enum class ItemType(val code: Int) {
        SCHEDULER_LOADING(0),
        SCHEDULER_ERROR(1),
        SCHEDULER_EVENT(2),
        SCHEDULER_MONTH_SECTION(3),
        SCHEDULER_EMPTY_EVENT(4)
    }

    constructor(event: CalendarEvent) : this(ItemType.SCHEDULER_EVENT) {
        this.event = event
        // Starts from the event's own start; the list builder overwrites this with the day the row
        // is shown on.
        this.date = event.dateStart
    }

    constructor(
        monthSection: Date
    ) : this(ItemType.SCHEDULER_MONTH_SECTION) {
        this.date = monthSection
    }

    companion object Factory {
        fun createEmpty(dateReference : Date) : SchedulerItem {
            return SchedulerItem(ItemType.SCHEDULER_EMPTY_EVENT).apply {
                this.date = dateReference
            }
        }
    }
}
