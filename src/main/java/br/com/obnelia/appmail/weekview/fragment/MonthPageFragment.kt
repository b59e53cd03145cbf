/*
 * Builds one month page as six weeks of seven day cells, starting on the Sunday of the week that
 * holds the reference date passed in the arguments. Each cell is styled for in-month, out-of-month
 * or today and gets its own events adapter and DayEventsBinder. While the page is started, each
 * data state from the activity-scoped AllDayViewModel starts a load in every binder. The loads'
 * subscriptions are gathered in one CompositeDisposable and cleared on stop. setUpCalendarDays
 * must run before observation begins, because observation walks the binders it creates.
 */
package br.com.obnelia.appmail.weekview.fragment

import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.weekview.binding.DayColumnBinding
import app.weekview.binding.MultiDayBinding
import app.calendar.cells.CalendarCellFactory
import calendar.model.CalendarEvent2 as CalendarEvent
import br.com.obnelia.appmail.R
import app.calendar5.AllDayViewModel
import app.calendar5.DateViewModel
import java.util.Calendar
import java.util.Date
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * Represents a page of the month view, built around the date passed in its arguments
 */
class MonthPageFragment : Fragment() {

    /**
     * The view models are scoped to the activity, so every page and the host screen share the same
     * instances.
     */
    private val monthViewModel by lazy {
        ViewModelProvider(requireActivity()).get(AllDayViewModel::class.java)
    }

    private val eventsViewModel by lazy {
        ViewModelProvider(requireActivity()).get(DateViewModel::class.java)
    }

    private lateinit var binding: MultiDayBinding

    /**
     * Holds a zero-based Calendar.MONTH value and stays 0 when no date argument is given.
     */
    private var currentMonth: Int = 0
    private var dateRef = Date()

    private val disposables = CompositeDisposable()
    /**
     * Holds 42 binders in grid order, one per day cell, filled by setUpCalendarDays.
     */
    private var dayHolders: MutableList<DayEventsBinder> = mutableListOf()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = MultiDayBinding.bind(view)

        arguments?.run {
            // Without this key, dateRef keeps the time of creation and currentMonth stays 0.
            if (containsKey("argument_date_ref_time")) {
                dateRef = Date(getLong("argument_date_ref_time"))
                currentMonth = Calendar.getInstance()
                        .apply { time = dateRef }
                        .get(Calendar.MONTH)
            }
        }

        // The view model's presenter is passed in as the cell factory used to build each event
        // row.
        with(monthViewModel.presenter) {
            setUpCalendarDays(this)
        }
    }

    override fun onStart() {
        super.onStart()
        // Observing in onStart means every restart reloads all cells; onStop removes the observers
        // again.
        observeMonthData()
    }

    private fun observeMonthData() {
        monthViewModel.dataState.observe(viewLifecycleOwner, Observer {
            // Each new data state starts a fresh load for every one of the 42 days.
            for (item in dayHolders) {
                disposables.add(
                    item.loadEvents(it!!)
                )
            }
        })
    }

    override fun onStop() {
        super.onStop()
        observeViewModels()
        // clear disposes the loads still running but leaves the CompositeDisposable usable on the
        // next start.
        disposables.clear()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = MultiDayBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The shared calendar is advanced one day per cell, so after seven cells it points to the next
     * week's Sunday for the following row.
     */
    private fun setUpDaysOfWeek(dayOfWeek: DayColumnBinding, calendar: Calendar, cellFactory: CalendarCellFactory) {
        val cells = listOf(
                dayOfWeek.cell1,
                dayOfWeek.cell2,
                dayOfWeek.cell3,
                dayOfWeek.cell4,
                dayOfWeek.cell5,
                dayOfWeek.cell6,
                dayOfWeek.cell7
        )

        for (cell in cells){
            val eventList: MutableList<CalendarEvent> = mutableListOf()
            val eventsAdapter = EventsAdapter(cellFactory, eventList)

            with(cell) {
                dayNumber.text = calendar[Calendar.DAY_OF_MONTH].toString()
                // Only the month field is compared with currentMonth.
                if (calendar.get(Calendar.MONTH) == currentMonth) {
                    root.setBackgroundResource(R.color.in_month_background)
                    if (DateUtils.isToday(calendar.time.time)) {
                        dayNumber.background =
                                ContextCompat.getDrawable(root.context, R.drawable.today_background)
                        dayNumber.setTextColor(
                                ContextCompat.getColor(root.context, R.color.today_text_color)
                        )
                    } else {
                        dayNumber.background = null
                        dayNumber.setTextColor(
                                ContextCompat.getColor(root.context, R.color.in_month_text_color)
                        )
                    }
                } else {
                    dayNumber.setTextColor(
                            ContextCompat.getColor(root.context, R.color.out_of_month_text_color)
                    )
                    root.setBackgroundResource(R.color.out_of_month_background)
                    dayNumber.background = null
                }

                // The list cannot scroll, so a day shows only the rows the adapter gives it.
                listEvents.layoutManager = object : LinearLayoutManager(root.context, LinearLayoutManager.VERTICAL, false) {
                    override fun canScrollVertically() = false
                }
                listEvents.adapter = eventsAdapter
                listEvents.addItemDecoration(EventItemDecoration())
                // INVISIBLE keeps the list's layout space while the loader shows; the binder makes
                // it visible once events arrive.
                listEvents.visibility = View.INVISIBLE

                loadingIndicator.visibility = View.VISIBLE

                // Calendar.getTime returns a new Date, so the binder keeps this day even after the
                // calendar moves on below.
                val day = DayEventsBinder(calendar.time, eventsAdapter, listEvents, loadingIndicator)
                dayHolders.add(day)
                calendar.add(Calendar.DAY_OF_MONTH, 1)
            }
        }
    }

    private fun setUpCalendarDays(cellFactory: CalendarCellFactory) {
        // Clearing first stops a rebuild from adding 42 more binders to the old ones.
        dayHolders.clear()

        val calendar = Calendar.getInstance().apply {
            // With Sunday as the first day of the week, setting DAY_OF_WEEK to Sunday moves back
            // to that week's start: a Wednesday the 15th becomes Sunday the 12th.
            firstDayOfWeek = Calendar.SUNDAY
            time = dateRef
            set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)
        }

        with(binding) {
            // Six week rows of seven days give 42 cells, enough to cover any month from this
            // starting Sunday.
            val weeks = listOf(dayOne,
                    dayTwo,
                    dayThree,
                    dayFour,
                    dayFive,
                    daySix)

            for (week in weeks) {
                setUpDaysOfWeek(week, calendar, cellFactory)
            }
        }

    }

    private fun observeViewModels() {
        monthViewModel.dataState.removeObservers(viewLifecycleOwner)
        eventsViewModel.dateData.removeObservers(viewLifecycleOwner)
    }

}
