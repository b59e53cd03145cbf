/*
 * Shows one week as seven day cells and marks one of them as selected. onViewCreated reads the
 * week date, the selected date and the selectable flag from the Bundle built by createArguments.
 * It fills the cells with consecutive dates starting from that week's Sunday, then highlights the
 * selected weekday. After that, the highlight follows dates emitted by the activity-scoped
 * DateViewModel, while a click on a cell posts its date to the activity-scoped
 * CalendarStateViewModel instead of moving the highlight itself.
 */
package app.calendar.dayview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.calendar.util.DateUtils2
import app.calendar5.CalendarStateViewModel
import app.calendar5.DateViewModel
import app.weekview.binding.CellNavigatorBinding
import br.com.obnelia.appmail.weekview.customview.navigator.CellNavigatorDayView
import java.util.Calendar
import java.util.Date

class WeekNavigatorFragment : Fragment() {

    /**
     * Defaults to the moment the fragment is created; onViewCreated replaces it only when the
     * arguments carry ARGUMENT_DATE_REF.
     */
    private var dateRef : Date = Date()

    /**
     * Decides both whether a cell may show as selected and whether click listeners are attached at
     * all.
     */
    private var selectable : Boolean = true

    private lateinit var currentDayPageViewModel : DateViewModel

    private lateinit var weekNavigatorViewModel : CalendarStateViewModel

    private lateinit var binding: CellNavigatorBinding

    private fun getDayViews(): List<CellNavigatorDayView>{

        val dayOne = binding.cellOne

        val dayTwo = binding.cellTwo

        val dayThree = binding.cellThree

        val dayFour = binding.cellFour

        val dayFive = binding.cellFive

        val daySix = binding.cellSix

        val daySeven = binding.cellSeven

        // The list index equals the day offset from the week start, so index 0 is cellFour, index
        // 1 is cellTwo and index 6 is cellThree; setDayValues and selectDate both rely on this
        // order.
        return listOf(dayFour,dayTwo,daySix,daySeven,dayFive,dayOne,dayThree)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // Assigns the field from the view; the binding in onCreateView is a local and leaves the
        // field unset, so every getDayViews call depends on this line running first.
        binding = CellNavigatorBinding.bind(view)

        val hasDate = arguments?.containsKey(ARGUMENT_DATE_REF) ?: false

        arguments.takeIf { hasDate }?.let {
            dateRef = Date(it.getLong(ARGUMENT_DATE_REF))
        }

        val hasSelectable = arguments?.containsKey(ARGUMENT_SELECTABLE) ?: false

        arguments.takeIf { hasSelectable }?.let {
            selectable = it.getBoolean(ARGUMENT_SELECTABLE)
        }

        // Runs after the arguments are read, so the cells show the week of the passed dateRef
        // rather than the default.
        setDayValues()

        val hasCurrentEvent = arguments?.containsKey(ARGUMENT_CURRENT_DATE) ?: false

        val currentDateRef = arguments?.takeIf { hasCurrentEvent }?.getLong(ARGUMENT_CURRENT_DATE)

        // Without ARGUMENT_CURRENT_DATE, the highlight falls on today's weekday.
        selectDate(currentDateRef?.let { Date(it) } ?: Date())

        currentDayPageViewModel = createCurrentDayViewModel()

        currentDayPageViewModel.dateData.observe(viewLifecycleOwner) {
            // Null emissions are skipped, so the current highlight stays.
            onDateSelected(it ?: return@observe)
        }

        weekNavigatorViewModel = createWeekNavigatorViewModel()

        getDayViews().forEach{
            it.customSelectedColor = weekNavigatorViewModel.count
        }

        setupClickListeners()
    }

    private fun setupClickListeners() {

        // Listeners are attached only here, so a week that is not selectable gets no click
        // handling.
        if (selectable) {

            getDayViews()
                .forEach { dayView ->

                    dayView.setOnClickListener {
                        onDayClicked(dayView)
                    }
                }
        }
    }

    private fun onDayClicked(view: CellNavigatorDayView) {

        // Only posts the date; the highlight moves only if DateViewModel later emits a date.
        weekNavigatorViewModel.postDate(view.dateRef)
    }

    private fun onDateSelected(it: Date) {
        selectDate(it)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val binding = CellNavigatorBinding
            .inflate(LayoutInflater.from(context), container, false)

        return binding.root
    }

    private fun createCurrentDayViewModel(): DateViewModel {

        // Scoped to the activity, so every fragment of that activity that asks for DateViewModel
        // gets this same instance.
        val viewModelProvider = ViewModelProvider(requireActivity())

        val dateViewModel = viewModelProvider.get(DateViewModel::class.java)

        return dateViewModel
    }

    private fun createWeekNavigatorViewModel(): CalendarStateViewModel {

        val viewModelProvider = ViewModelProvider(requireActivity())

        val stateViewModel = viewModelProvider.get(CalendarStateViewModel::class.java)

        return stateViewModel
    }

    private fun setDayValues() {

        val startDateLocal = DateUtils2.toCalendar(dateRef)

        val weekDay = startDateLocal.get(Calendar.DAY_OF_WEEK)

        // Step back to the first day of the week
        val daysDeviation = (weekDay - 1) * -1

        // Calendar numbers Sunday as 1, so for a Wednesday DAY_OF_WEEK is 4, the deviation is -3,
        // and the calendar lands on that week's Sunday.
        startDateLocal.add(Calendar.DAY_OF_YEAR, daysDeviation)

        val dayViews = getDayViews()

        (0..6).forEach { offset ->

            val dayView = dayViews[offset]

            // The same Calendar moves forward one day after each cell, so the order from
            // getDayViews decides which date each cell gets.
            dayView.setDayValue(startDateLocal)

            startDateLocal.add(Calendar.DAY_OF_YEAR, 1)

        }
    }

    private fun selectDate(currentDate: Date) {

        val currentDateLocal = DateUtils2.toCalendar( currentDate )

        getDayViews().forEach {
            it.setSelected(false)
        }

        // Zero-based, so Sunday gives 0 and Tuesday (3) gives 2, which is cellSix; only the
        // weekday picks the cell, and the date's week is not compared with dateRef.
        val weekDay = currentDateLocal.get(Calendar.DAY_OF_WEEK) - 1

        getDayViews().takeIf { it.size>weekDay }?.let {

            // Passes selectable as the state, so when selection is off every cell ends up cleared.
            it[weekDay].setSelected(selectable)

        }
    }

    companion object {

        private const val ARGUMENT_DATE_REF = "argument_date_ref"

        private const val ARGUMENT_CURRENT_DATE = "argument_current_date"

        private const val ARGUMENT_SELECTABLE = "argument_selectable"

        fun createArguments(
            dateRef: Date,
            currentDateRef : Date,
            selectable: Boolean
        ): Bundle {

            val bundle = Bundle()

            // Dates are stored as epoch milliseconds, and onViewCreated rebuilds them with
            // Date(long).
            bundle.putLong(ARGUMENT_DATE_REF, dateRef.time)

            bundle.putLong(ARGUMENT_CURRENT_DATE, currentDateRef.time)

            bundle.putBoolean(ARGUMENT_SELECTABLE, selectable)

            return bundle
        }
    }
}
