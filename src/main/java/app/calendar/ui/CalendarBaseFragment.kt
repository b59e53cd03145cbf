/*
 * Gives calendar screens shared, activity-scoped ViewModels and turns their LiveData updates into
 * hook calls for subclasses. Observers are attached in onStart and removed in onStop, both against
 * viewLifecycleOwner. A new event list is wrapped in an EventList and pushed into the
 * AllDayViewModel along with viewFactory. Subclasses implement the three abstract hooks and may
 * override onDateSelected.
 */
package app.calendar.ui

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.calendar.cells.CalendarCellFactory
import app.calendar.cells.ViewModelCellFactory
import app.calendar.model.ItemBuilder
import app.calendar.util.formatMonthLabel
import app.calendar5.AllDayViewModel
import app.calendar5.CalendarStateViewModel
import app.calendar5.DateViewModel
import br.com.obnelia.appmail.model.calendar.CalendarEvent
import calendar.model.CalendarEvent2
import calendar.viewmodel.CalendarViewModel
import java.util.Date
import org.koin.android.ext.android.inject

/**
 * Keeps the basic logic of handling the calendar ViewModels.
 */
abstract class CalendarBaseFragment : Fragment() {

    /**
     * Injected store that is passed into every EventList built from a new event list.
     */
    private val calendarStore: ItemBuilder by inject()

    /**
     * Set in onViewCreated and read by handleListChanged; that works because onStart, where
     * observers attach, runs after onViewCreated.
     */
    lateinit var viewFactory: CalendarCellFactory

    /**
     * Each ViewModel comes from the activity's ViewModelProvider, so all fragments of one activity
     * share the same instance. The lazy lookup calls requireActivity, so it must first run while
     * the fragment is attached.
     */
    val eventViewModel by lazy { createEventViewModel() }

    val referenceViewModel by lazy { createReferenceViewModel() }

    val scheduleViewModel by lazy { createScheduleViewModel() }

    val selectionViewModel by lazy { createSelectionViewModel() }

    /**
     * Holds the time this fragment was constructed until onDateSelected overwrites it.
     */
    var selectedDate = Date()

    private fun createReferenceViewModel(): AllDayViewModel {
        return ViewModelProvider(requireActivity()).get(AllDayViewModel::class.java)
    }

    private fun createEventViewModel(): CalendarViewModel {
        return ViewModelProvider(requireActivity()).get(CalendarViewModel::class.java)
    }

    private fun createSelectionViewModel(): CalendarStateViewModel {
        return ViewModelProvider(requireActivity()).get(CalendarStateViewModel::class.java)
    }

    private fun createScheduleViewModel(): DateViewModel {
        return ViewModelProvider(requireActivity()).get(DateViewModel::class.java)
    }

    /**
     * LiveData delivers its latest value to each newly attached observer, so every start replays
     * the current events, date and references into the hooks.
     */
    private fun observeViewModels() {
        eventViewModel.events.observe(viewLifecycleOwner, this::handleListChanged)
        scheduleViewModel.dateData.observe(viewLifecycleOwner, this::handleSelectedDate)
        referenceViewModel.events.observe(viewLifecycleOwner, this::handleEventSelected)
        eventViewModel.startDate.observe(viewLifecycleOwner, ::handleDateReference)
        eventViewModel.selectedDate.observe(viewLifecycleOwner, ::handleHourReference)
    }

    private fun handleListChanged(events: List<CalendarEvent>?) {
        referenceViewModel.presenter = viewFactory
        // A null list is sent as an empty list, and the presenter is assigned before the new data
        // state.
        referenceViewModel.dataState.value = EventList(events ?: emptyList(), calendarStore)
    }

    private fun handleSelectedDate(date: Date?) {
        Log.d("onSelectedDate", "date=${date}")
        // A null date returns here without calling onDateSelected.
        onDateSelected(date ?: return)
    }

    private fun handleEventSelected(event: CalendarEvent2?) {
        Log.d("onEventSelected", "id=${event?.id}, title=${event?.title}")
        onEventSelected(event)
    }

    private fun handleDateReference(date: Date) {
        Log.d("onDateRef", "date=${date}")
        onDateReference(date)
    }


    private fun handleHourReference(date: Date) {
        Log.d("onHourRef", "date=${date}")
        onHourReference(date)
    }

    /**
     * removeObservers drops every observer bound to viewLifecycleOwner on each source. Without it,
     * each restart would add another set and deliver every update more than once.
     */
    private fun unobserveViewModels() {
        eventViewModel.events.removeObservers(viewLifecycleOwner)
        scheduleViewModel.dateData.removeObservers(viewLifecycleOwner)
        referenceViewModel.events.removeObservers(viewLifecycleOwner)
        eventViewModel.startDate.removeObservers(viewLifecycleOwner)
        eventViewModel.selectedDate.removeObservers(viewLifecycleOwner)
    }

    override fun onStart() {
        super.onStart()
        observeViewModels()
    }

    override fun onStop() {
        super.onStop()
        unobserveViewModels()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewFactory = ViewModelCellFactory(referenceViewModel)
    }

    /**
     * Overrides that skip super lose the stored date, the month title and the picked date update.
     */
    open fun onDateSelected(date: Date) {
        this.selectedDate = date
        eventViewModel.setTitle(formatMonthLabel(selectedDate))
        eventViewModel.setPickedDate(selectedDate, true)
    }

    abstract fun onEventSelected(event: CalendarEvent2?)

    abstract fun onDateReference(date: Date)

    abstract fun onHourReference(date: Date)

}
