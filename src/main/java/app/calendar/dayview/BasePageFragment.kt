package app.calendar.dayview

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.calendar5.AllDayViewModel
import app.calendar5.CalendarStateViewModel
import app.calendar5.DateViewModel
import java.util.Date

abstract class BasePageFragment : Fragment() {

    /**
     * Resolved on first access, not when the fragment is constructed.
     */
    val selectionViewModel by lazy {
        createSelectionViewModel(this)
    }

    val currentDayViewModel by lazy {
        createCurrentDayViewModel(this)
    }

    val weekNavigatorViewModel by lazy {
        createWeekNavigatorViewModel(this)
    }

    abstract fun selectPageBy(dateRef: Date, notify: Boolean = true)

    abstract fun setSelectable(selectable: Boolean)

    abstract fun setWeekIndex(weekIndex: Int)

    private fun observeLiveData() {

        weekNavigatorViewModel.dateData.observe(viewLifecycleOwner) { onDateChanged(it ?: return@observe) }

        weekNavigatorViewModel.flagData.observe(viewLifecycleOwner) { onSelectableChanged(it) }

        selectionViewModel.selection.observe(viewLifecycleOwner) { onIndexChanged(it) }
    }

    private fun onDateChanged(it: Date) {
        selectPageBy(it)
    }

    // A missing value counts as selectable
    private fun onSelectableChanged(it: Boolean?) {
        setSelectable(it ?: true)
    }

    private fun onIndexChanged(it: Int) {
        setWeekIndex(it)
    }

    /**
     * removeObservers drops every observer bound to viewLifecycleOwner on these streams, not only those added in
     * observeLiveData.
     */
    private fun removeObservers() {

        weekNavigatorViewModel.dateData.removeObservers(viewLifecycleOwner)

        weekNavigatorViewModel.flagData.removeObservers(viewLifecycleOwner)

        selectionViewModel.selection.removeObservers(viewLifecycleOwner)
    }

    /**
     * The provider keys instances by class on the requireActivity() owner, so every page sharing that owner
     * gets the same instance.
     */
    private fun createSelectionViewModel(fragment : BasePageFragment): AllDayViewModel {

        val viewModelProvider = ViewModelProvider(fragment.requireActivity())

        val allDayViewModel = viewModelProvider.get(AllDayViewModel::class.java)

        return allDayViewModel
    }

    private fun createCurrentDayViewModel(fragment : BasePageFragment): DateViewModel {

        val viewModelProvider = ViewModelProvider(fragment.requireActivity())

        val dateViewModel = viewModelProvider.get(DateViewModel::class.java)

        return dateViewModel
    }

    private fun createWeekNavigatorViewModel(fragment : BasePageFragment): CalendarStateViewModel {

        val viewModelProvider = ViewModelProvider(fragment.requireActivity())

        val stateViewModel = viewModelProvider.get(CalendarStateViewModel::class.java)

        return stateViewModel
    }

    /**
     * Observers are added in onStart and removed in onStop, so repeated onStart and onStop calls never stack
     * duplicate observers.
     */
    override fun onStart() {
        super.onStart()
        observeLiveData()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
        removeObservers()
    }
}
