/*
 * Keeps all-day calendar state in LiveData that views observe. Each post method uses postValue, so
 * it can be called from any thread and observers get the value later on the main thread.
 */
package app.calendar5

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.calendar.cells.CalendarCellFactory
import app.calendar.cells.ViewModelCellFactory
import calendar.model.CalendarEvent2
import calendar.state.CalendarEventsState

class AllDayViewModel : ViewModel() {
    val events = MutableLiveData<CalendarEvent2>()
    var presenter: CalendarCellFactory =
        ViewModelCellFactory(this)
    val dataState = MutableLiveData<CalendarEventsState>()
    val openedState = MutableLiveData<AllDayDataView>()
    val selection = MutableLiveData<Int>()
    var position = -1

    fun postEvent(event: CalendarEvent2) {
        events.postValue(event)
    }

    fun setOpened(opened: Boolean) {
        // The boolean is wrapped in AllDayDataView before posting, so openedState carries that
        // data class rather than a bare flag.
        openedState.postValue(AllDayDataView(opened))
    }

    fun postSelection(position: Int) {
        this.selection.postValue(position)
    }

    data class AllDayDataView(
        val opened: Boolean
    )
}
