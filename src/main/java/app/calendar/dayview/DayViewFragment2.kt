/*
 * Shows one day's events: an expandable all-day list in a RecyclerView above a grid of timed
 * events. onViewCreated reads the reference date from the arguments, gets activity-scoped view
 * models and builds the adapter and expand controller; onStart attaches LiveData observers that
 * onStop removes. Each loaded events state is filtered to the reference date on an IO thread, then
 * on the main thread split into all-day items diffed into the adapter and timed events posted to
 * the grid. The expanded state follows the shared opened flag, and any emitted date collapses the
 * list.
 */
package app.calendar.dayview

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import app.calendar3.AllDayEventItem
import app.calendar3.EventListAdapter
import app.calendar5.AllDayViewModel
import app.calendar5.DateViewModel
import app.ui.expand.ExpandController
import app.weekview.binding.DayViewBinding
import calendar.model.CalendarEvent2
import io.reactivex.rxjava3.core.Observable
import util.DateUtils2
import calendar.state.CalendarEventsState
import java.util.Date
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class DayViewFragment2 : Fragment(), EventListAdapter.HeaderClickListener {

    private lateinit var binding: DayViewBinding
    /**
     * Stays -1 when the arguments are null or lack the reference time key.
     */
    private var refTimeMillis: Long = -1L
    /**
     * Defaults to the creation time when no reference time is passed; it selects the day's events
     * and places the grid indicator.
     */
    private var refDate = Date()
    private lateinit var calendarEventsViewModel: AllDayViewModel
    private lateinit var allDayEventsAdapter: EventListAdapter
    private lateinit var moreClickController: ExpandController
    /**
     * Cleared in onDestroyView so a result arriving after the view is gone never reaches the
     * binding.
     */
    private val disposables = CompositeDisposable()
    private lateinit var dayPageViewModel: DateViewModel

    private fun subscribeToEvents(state: CalendarEventsState) {
        // eventsOn runs on the IO scheduler, and the filtered list is delivered on the main
        // thread, where views may be touched.
        disposables.add(
            Observable.just(state)
                .map { eventState -> eventState.eventsOn(refDate) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::updateAllDayEvents)
        )
    }


    private fun updateAllDayEvents(list: List<CalendarEvent2>) {
        // The grid update is posted to the next animation frame, so it runs after the adapter
        // update below.
        binding.root.postOnAnimation { updateDayGrid(list) }

        val allDayList = list.filterAllDay(true)
        val newItems = allDayList.map { calendarEvent -> AllDayEventItem(calendarEvent) }
        // oldItems is the adapter's own list, not a copy, so the diff must be computed before that
        // list is cleared and refilled.
        val oldItems = allDayEventsAdapter.items
        val diff = DiffUtil.calculateDiff(DayDiffCallback(oldItems, newItems))
        allDayEventsAdapter.items.clear()
        allDayEventsAdapter.items.addAll(newItems)
        diff.dispatchUpdatesTo(allDayEventsAdapter)
        // The arrow is shown only when the adapter reports a header, which also gates
        // onHeaderClick.
        binding.imageView.visibility = if (allDayEventsAdapter.shouldShowHeader()) View.VISIBLE else View.GONE
    }

    private fun updateDayGrid(list: List<CalendarEvent2>) {
        val dayEvents: List<CalendarEvent2> = list.filterAllDay()
        binding.eventGridView.updateEvents(dayEvents, refDate, calendarEventsViewModel.presenter)
    }

    /**
     * A null list yields an empty list; for [all-day A, timed B], the default false keeps [B] and
     * true keeps [A].
     */
    private fun List<CalendarEvent2>?.filterAllDay(allDay: Boolean = false) =
        this?.filter {
            it.allDay == allDay
        } ?: emptyList()

    private fun relayoutGrid() {
        binding.eventGridView.refreshLayout()
    }

    private fun collapseMoreClick(date: Date) {
        if (moreClickController.isExpanded) {
            moreClickController.collapse(true)
        }
    }

    private fun onMoreStateChanged(state: AllDayViewModel.AllDayDataView) {
        if (moreClickController.isExpanded != state.opened) {
            // Toggles only on a mismatch, and animates only once resumed, so a state restored
            // earlier jumps without animation.
            moreClickController.toggle(doAnimation = isResumed)
        }
    }

    private fun setupAllDayView() {
        allDayEventsAdapter = EventListAdapter(mutableListOf(), calendarEventsViewModel, this)
        with(binding.recyclerView) {
            adapter = allDayEventsAdapter
            addItemDecoration(EventListAdapter.BottomSpacingDecoration(requireContext()))
        }
        moreClickController = ExpandController(
            constraintLayout = binding.allDayEventsGrid,
            contentView = binding.recyclerView,
            imgArrow = binding.imageView,
            callback = allDayEventsAdapter
        )
        binding.allDayEventsGrid.setOnClickListener(::onExpandClick)

        // Applies the opened state already held by the shared view model without animation, so a
        // rebuilt view starts in that state.
        calendarEventsViewModel.openedState.value?.let {
            if (moreClickController.isExpanded != it.opened) {
                moreClickController.toggle(doAnimation = false)
            }
        }
    }

    private fun onExpandClick(view: View) {
        onHeaderClick()
    }

    private fun observeEvents() {
        binding.eventGridView.addIndicator(refDate, calendarEventsViewModel.presenter)
        calendarEventsViewModel.dataState.observe(viewLifecycleOwner, {
            onEventsLoaded(it)
        })
    }

    private fun onEventsLoaded(eventState: CalendarEventsState) {
        subscribeToEvents(eventState)
    }

    override fun onStart() {
        super.onStart()
        // A null date is ignored; any other emitted date collapses an expanded list.
        dayPageViewModel.dateData.observe(viewLifecycleOwner, {
            collapseMoreClick(it ?: return@observe)
        })

        calendarEventsViewModel.openedState.observe(viewLifecycleOwner, {
            onMoreStateChanged(it)
        })
        observeEvents()
    }

    /**
     * Removes the observers added in onStart, so a later onStart does not register them a second time.
     */
    override fun onStop() {
        super.onStop()
        dayPageViewModel.dateData.removeObservers(viewLifecycleOwner)
        calendarEventsViewModel.openedState.removeObservers(viewLifecycleOwner)
        calendarEventsViewModel.dataState.removeObservers(viewLifecycleOwner)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = DayViewBinding.bind(view)
        // When the key is present, refDate is replaced and refTimeMillis is derived from it;
        // otherwise, or with null arguments, it is -1.
        refTimeMillis = arguments?.run {
            if (containsKey("argument_date_ref_time")) {
                refDate = Date(getLong("argument_date_ref_time"))
                DateUtils2.toTimeMillis(refDate)
            } else {
                -1L
            }
        } ?: -1

        // Scoped to the activity, so these view models are shared with anything else in that
        // activity that requests them.
        calendarEventsViewModel = ViewModelProvider(requireActivity()).get(AllDayViewModel::class.java)
        dayPageViewModel = ViewModelProvider(requireActivity()).get(DateViewModel::class.java)
        with(binding) {
            recyclerView.layoutManager = NonScrollingLayoutManager(root.context)
        }
        // Must follow the binding and view model assignments above, because setup reads both.
        setupAllDayView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = DayViewBinding.inflate(inflater, container, false).root


    override fun onDestroyView() {
        super.onDestroyView()
        // clear disposes pending work but leaves the container usable for the next view.
        disposables.clear()
    }

    override fun onHeaderClick() {
        if (allDayEventsAdapter.shouldShowHeader()) {
            moreClickController.toggle(doAnimation = true)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Deferred to the next animation frame so the grid relayouts after the new configuration
        // is applied.
        binding.root.postOnAnimation(::relayoutGrid)
    }


    companion object {

    }
}
