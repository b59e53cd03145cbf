/*
 * Holds the calendar screen's state as LiveData: the chosen calendar, the event list, a start and
 * end date, the selected event, a zoom target, search text, drawer state, view mode and day count.
 * Most setters assign synchronously and so expect the main thread, while selectCalendar posts by
 * default. Event edits change the current list in place and then reassign it so observers are
 * notified. displayDate picks the start or end date from the view mode and isSameWeek.
 */
package calendar.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import br.com.obnelia.appmail.features.calendar.data.CalendarViewMode
import br.com.obnelia.appmail.model.calendar.CalendarConfig
import br.com.obnelia.appmail.model.calendar.CalendarEvent
import br.com.obnelia.appmail.model.calendar.CalendarUserInfo
import calendar.util.DateUtils2
import java.util.Calendar
import java.util.Date

class CalendarViewModel : ViewModel() {

    data class Info(val name: String, val config: CalendarConfig)

    data class SelectedEvent(val event: CalendarEvent?, val dateRef: Date?)

    data class ZoomTo(val dateRef: Date?)

    val calendarInfo = MutableLiveData<Info>()
    /**
     * Stays null until setEvents runs, and addEvent, replaceEvent and removeEvent do nothing while
     * it is null.
     */
    val events = MutableLiveData<MutableList<CalendarEvent>?>()

    val title = MutableLiveData<String>()
    val startDate = MutableLiveData<Date>()
    val endDate = MutableLiveData<Date>()

    val selectedEvent = MutableLiveData<SelectedEvent>()
    val zoomTo = MutableLiveData<ZoomTo>()

    val searchQuery = MutableLiveData<String>()
    val drawerOpen = MutableLiveData<Boolean>()

    val viewMode = MutableLiveData<CalendarViewMode>()
    val dayCount = MutableLiveData(1)
    val selectedDate = MutableLiveData<Date>()

    fun setDrawerOpen(isOpen: Boolean) {
        drawerOpen.value = isOpen
    }

    fun setSelectedDate(date: Date) {
        selectedDate.value = date
    }

    fun setTitle(newTitle: String) {
        title.value = newTitle
    }

    fun setPickedDate(date: Date?, isEnd: Boolean = false) {
        // A null date is ignored, so the previous start or end date stays.
        date ?: return
        if (isEnd) {
            endDate.value = date
        } else {
            startDate.value = date
        }
    }

    fun setViewMode(mode: CalendarViewMode) {
        // LiveData notifies observers on every assignment, even of an equal value, so an unchanged
        // mode is skipped to avoid a redundant refresh.
        if (mode != viewMode.value) {
            viewMode.value = mode
        }
    }

    fun setDayCount(count: Int) {
        dayCount.value = count
    }

    fun setEvents(events: List<CalendarEvent>) {
        this.events.value = events.toMutableList()
    }

    fun selectEvent(event: CalendarEvent?, dateRef: Date?) {
        selectedEvent.value = SelectedEvent(event, dateRef)
    }

    fun selectCalendar(name: String, config: CalendarConfig, fromThread: Boolean = true) {
        val newCalendarInfo = Info(name, config)
        // postValue may be called off the main thread and delivers later, while the direct
        // assignment needs the main thread and is visible at once.
        if (fromThread) {
            calendarInfo.postValue(newCalendarInfo)
        } else {
            calendarInfo.value = newCalendarInfo
        }
    }

    fun selectUserCalendar(
        user: CalendarUserInfo,
        config: CalendarConfig,
        fromThread: Boolean = true
    ) {
        selectCalendar(user.defaultCalendar, config, fromThread)
    }

    /**
     * An unset start counts as now, and an unset end gives false. The start is moved to Sunday
     * within its own calendar week, which depends on the locale's first day of week, before the
     * week numbers are compared.
     */
    fun isSameWeek(): Boolean =
        (startDate.value ?: Date()).let { start ->
            endDate.value?.let { end ->

                val startCalendar = Calendar.getInstance().apply {
                    time = start
                    set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)
                }.time

                DateUtils2.weekOfYear(startCalendar) == DateUtils2.weekOfYear(end)
            } ?: false
        }

    /**
     * Day view shows the end date, week view shows the start only when both dates share a week,
     * and every other mode shows the start, falling back to now when that date is null.
     */
    fun displayDate(): Date =
        (when (viewMode.value) {
            CalendarViewMode.DAY_VIEW -> endDate.value
            CalendarViewMode.WEEK_VIEW -> {
                if (isSameWeek()) {
                    startDate.value
                } else {
                    endDate.value
                }
            }
            else -> startDate.value
        } ?: Date())

    fun addEvent(event: CalendarEvent) {
        // apply returns the same list, so reassigning it is what notifies observers of the
        // in-place change.
        events.value = events.value.apply {
            this?.add(event)
        }
    }

    fun replaceEvent(event: CalendarEvent) {
        events.value = events.value.apply {
            // Every event with a matching uid is removed before the new one is appended, so a
            // replaced event moves to the end, and an unknown uid just adds it.
            this?.removeIf { it.uid == event.uid }
            this?.add(event)
        }
    }

    fun removeEvent(uid: String) {
        events.value = events.value.apply {
            this?.removeIf { it.uid == uid }
        }
    }

    fun setSearchQuery(query: String) {
        if (query != searchQuery.value) {
            searchQuery.value = query
        }
    }

    fun zoomTo(date: Date) {
        zoomTo.value = ZoomTo(date)
    }

    fun resetZoom() {
        // A ZoomTo with a null date signals that no zoom target is set.
        zoomTo.value = ZoomTo(null)
    }
}
