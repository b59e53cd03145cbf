/*
 * Shows seven day grids starting at a reference date taken from the fragment arguments, plus an
 * all-day panel that can collapse. onViewCreated binds the views, builds the grid list and gets
 * the activity-scoped view model. onResume draws date indicators and observes the model's state.
 * Each emission loads the timed events for each grid and the all-day events for the week on an IO
 * thread, then applies them on the main thread. The all-day grid reports its layout through
 * onLayoutChanged, which decides whether the collapse header shows. onStop removes the observer
 * and clears the subscriptions so that the next resume starts fresh.
 */
package app.calendar.dayview

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import br.com.obnelia.appmail.weekview.customview.EventGridView
import calendar.week.ColumnEventLayout
import calendar.week.CoordinatorService
import app.weekview.binding.WeekViewBinding
import app.ui.expand.ExpandController
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import calendar.model.CalendarEvent2
import calendar.state.CalendarEventsState
import util.DateUtils2
import app.calendar5.AllDayViewModel
import weekview.R
import java.util.Calendar
import java.util.Date

class DayViewFragment : Fragment(),
    EventGridView.Listener
{
    private lateinit var binding: WeekViewBinding
    private lateinit var calendarEventsViewModel: AllDayViewModel
    private lateinit var allDayCollapseInOut: ExpandController
    private lateinit var weekGrids: List<EventGridView>
    // Row count reported by the all-day layout. Taps toggle the collapse only when it is above 2.
    private var allDayMaxLines = 0

    // Holds every load subscription. It grows with each state emission until onStop clears it.
    private val disposables = CompositeDisposable()
    // Stays -1 unless the arguments supply a reference time.
    private var dateRefTime: Long = -1
    // Defaults to the current moment when no argument is given.
    private var dateRef: Date = Date()

    // Grid i shows the day i days after dateRef.
    private fun forEachWeekGrid(
        update: (EventGridView,Date) -> Unit
    ) {
        // List order sets the day offset: index 0 (thirdEventGrid) gets dateRef and index 6
        // (fifthEventGrid) gets dateRef plus six days.
        weekGrids.forEachIndexed { i: Int, grid: EventGridView ->
            val date = Calendar.getInstance()
                .apply {
                    time = dateRef
                    // Calendar.add on DATE rolls over month and year ends, so offsets stay valid
                    // near them.
                    add(Calendar.DATE, i)
                }.time

            update(grid, date)
        }
    }

    private fun loadGridEvents(
        state: CalendarEventsState,
        view: EventGridView,
        date: Date
    ) {
        // eventsOn runs in map on the IO thread. Only timed events reach the grid. On error the
        // failure is only logged and the grid keeps what it showed.
        disposables.add(
            Observable.just(state)
                .map { it.eventsOn(date) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { list: List<CalendarEvent2> ->
                        Log.d("fillEvents", "updating grid $list")
                        view.updateEvents(filterEvents(list, allDay=false), date, calendarEventsViewModel.presenter)
                    },
                    { e ->
                        Log.e("fillEvents", "error to set grid message=${e.message}", e)
                    }
                )
        )
    }

    private fun loadAllDayEvents(state: CalendarEventsState) {
        disposables.add(
            Observable.create { it: ObservableEmitter<List<CalendarEvent2>> ->
                it.onNext(state.weekEvents(dateRef))
                it.onComplete()
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { list: List<CalendarEvent2> ->
                        binding.firstEventGrid
                            .updateEvents(
                                filterEvents(list, allDay=true),
                                dateRef,
                                calendarEventsViewModel.presenter,
                                ColumnEventLayout(dateRef, ColumnEventLayout.create(binding.root.context))
                            )

                    },
                    { e ->
                        Log.d("fillEventsAllDay", "error to set grid message=${e.message}", e)
                    }
                )
        )
    }

    private fun filterEvents(list: List<CalendarEvent2>?, allDay: Boolean): List<CalendarEvent2> {
        // A null list gives an empty list. Otherwise only events whose allDay flag equals the
        // argument are kept.
        return list?.filter { it.allDay == allDay } ?: listOf()
    }

    private fun updateAllDayCollapse() {
        // With two or fewer rows there is nothing to collapse, so taps are ignored.
        if (allDayMaxLines > 2) {
            allDayCollapseInOut.toggle(isResumed)
            // The timed content is hidden while the all-day panel is expanded and shown while it
            // is collapsed.
            binding.contentLayout.visibility = if (allDayCollapseInOut.isExpanded) View.GONE else View.VISIBLE
        }
    }

    private fun setUpGrids() {
        // Indicators are drawn before any data arrives, once per resume.
        forEachWeekGrid(update=::refreshGridForDate)
        // Every emission starts a new load for all seven grids and the all-day panel. The `!!`
        // throws if the state is null.
        calendarEventsViewModel.dataState.observe(viewLifecycleOwner) { state ->
            Log.d("setUpGrid", "build events of $dateRef")
            forEachWeekGrid { view, date ->
                loadGridEvents(state!!, view, date)
            }
            loadAllDayEvents(state!!)
        }
    }

    private fun refreshGridForDate(view: EventGridView, dateRef: Date) {
        view.addIndicator(dateRef, calendarEventsViewModel.presenter)
    }

    override fun onLayoutChanged(coordinatorService: CoordinatorService) {
        // Reports from other coordinator types are ignored.
        val columnEventLayout = coordinatorService as? ColumnEventLayout
        if (columnEventLayout != null) {

            Log.d("onCoordinateLoaded", "grid allDay maxLines=${columnEventLayout?.maxIndex}")

            allDayMaxLines = columnEventLayout.maxIndex
            val visibility =
                if (columnEventLayout.maxIndex > 2) {
                    binding.root.context
                        .getString(R.string.all_day_events, columnEventLayout.maxIndex - 1)
                        .also {
                            binding.dayPanel.titleView.text = it
                        }
                    View.VISIBLE
                } else {
                    View.GONE
                }

            // While the panel is expanded the header visibility is left as it is and expand(false)
            // is called instead.
            if (allDayCollapseInOut.isExpanded) {
                allDayCollapseInOut.expand(false)
            } else {
                binding.contentLayout.visibility = visibility
                binding.imageView.visibility = visibility
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Log.d("onResume", "displaying page of dateRef=$dateRef")
        setUpGrids()
    }

    override fun onStop() {
        super.onStop()
        // setUpGrids adds a new observer on each resume. Removing them here stops emissions from
        // running the loads once per earlier resume.
        calendarEventsViewModel.dataState
            .removeObservers(viewLifecycleOwner)
        disposables.clear()
        binding.firstEventGrid.clearDisposables()
        forEachWeekGrid(update=::resetGrid)
    }

    // The date is unused. It exists only so the method fits forEachWeekGrid.
    private fun resetGrid(view: EventGridView, date: Date) {
        view.clearDisposables()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = WeekViewBinding.bind(view)
        val args = arguments
        // Without the key, dateRef stays at the current moment.
        if (args != null && args.containsKey("argument_date_ref_time")) {
            dateRef = Date(args.getLong("argument_date_ref_time"))
            dateRefTime = DateUtils2.toDayTime(dateRef)
        }

        weekGrids = listOf(
            binding.thirdEventGrid,
            binding.seventhEventGrid,
            binding.eighthEventGrid,
            binding.sixthEventGrid,
            binding.secondEventGrid,
            binding.fourthEventGrid,
            binding.fifthEventGrid,
        )
        allDayCollapseInOut = ExpandController(binding.allDayGrid, binding.firstEventGrid, binding.imageView, null)
        binding.contentLayout.setOnClickListener { updateAllDayCollapse() }
        binding.allDayGrid.setOnClickListener { updateAllDayCollapse() }
        // Scoped to the activity, so every page in that activity shares one model and its state.
        calendarEventsViewModel = ViewModelProvider(requireActivity())[AllDayViewModel::class.java]
        binding.firstEventGrid.setListener(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // This local binding only supplies the root. The field is set from the same view in
        // onViewCreated.
        val binding = WeekViewBinding.inflate(inflater, container, false)
        return binding.getRoot()
    }

    companion object
}
