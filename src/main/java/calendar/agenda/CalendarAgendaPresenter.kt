/*
 * Shows calendar events as a vertical agenda list that grows in 30-day windows in both directions.
 * bind wires up the RecyclerView, the paging and scroll listeners, and observers on the view
 * model's events, search query and start date. It must run before any other method, because
 * binding and calendarViewModel are lateinit. Every list change goes through updateItems, which
 * diffs the shared adapter.items against the new list. Scrolling sends the date of the first fully
 * visible row back to the view model as the picked date and month title.
 */
package calendar.agenda

import android.os.Handler
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calendar.model.ItemBuilder
import app.calendar.model.SchedulerItem
import app.calendar.util.formatMonthLabel
import app.calendar.util.calendarOf
import app.calendar.util.calendarOfDay
import app.calendar.util.isSameDay
import app.mail.analytics.AnalyticsParams
import app.mail.support.EndlessScrollListener
import app.ui.binding.RecyclerContainerBinding
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.calendar.CalendarEvent
import calendar.viewmodel.CalendarViewModel
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Date
import scheduler.ui.ClickCallback
import scheduler.ui.SchedulerAdapter
import scheduler.ui.SchedulerDiffCallback

class CalendarAgendaPresenter(
    private val calendarItemViewFactory: ItemBuilder,
    private val handler: Handler
) : ClickCallback, EndlessScrollListener.PagingListener, CalendarAgendaContract {

    lateinit var binding: RecyclerContainerBinding

    /**
     * Holds the fragment weakly, so the presenter does not keep it alive.
     */
    private var viewRef: WeakReference<AgendaFragment>? = null

    private lateinit var calendarViewModel: CalendarViewModel

    /**
     * Its items list is mutated in place by updateItems and read by the paging, lookup and scroll
     * code.
     */
    private val adapter = SchedulerAdapter(ArrayList(), this)

    override fun bind(
        binding: RecyclerContainerBinding,
        view: AgendaFragment,
        calendarViewModel: CalendarViewModel
    ) {
        this.calendarViewModel = calendarViewModel
        this.binding = binding
        viewRef = WeakReference(view)

        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager =
            LinearLayoutManager(binding.root.context, RecyclerView.VERTICAL, false)

        val layoutManager = binding.recyclerView.layoutManager!!
        val scrollListener = EndlessScrollListener(layoutManager, EVENT_QUANTITY, this)
        // Starts the endless-scroll listener in its initial state before it is attached.
        scrollListener.reset()
        binding.recyclerView.addOnScrollListener(scrollListener)
        binding.recyclerView.addOnScrollListener(createScrollListener())

        AppMail.metrics.trackScreen(
            view.getCurrentAnalyticsScreen(),
            AnalyticsParams.buildScreenParams("agenda no calendario")
        )

        // The first window is built only if events already have a value; otherwise it waits for
        // the observers.
        calendarViewModel.events.getValue()?.let {
            reloadAround(createTodayCalendar(), it)
        }

        calendarViewModel.events.observe(view.viewLifecycleOwner, Observer {
            // A null search query is treated as an empty one, so the current range is rebuilt
            // unfiltered.
            rebuildItems(it ?: emptyList(), calendarViewModel.searchQuery.getValue() ?: "")
        })
        calendarViewModel.searchQuery.observe(view.viewLifecycleOwner, Observer {
            rebuildItems(calendarViewModel.events.getValue() ?: emptyList(), it)
        })
        calendarViewModel.startDate.observe(view.viewLifecycleOwner, Observer {
            it?.let { scrollToDate(it) }
        })
    }

    override fun onEventClicked(date: Date?, event: CalendarEvent) {
        calendarViewModel.selectEvent(event, date)
    }

    override fun onDateSelected(date: Date?) {
        // A null event means only a date was picked, with no event selected.
        calendarViewModel.selectEvent(null, date)
    }

    private fun scrollToDate(date: Date) {
        // If the date is already loaded, this jumps straight to its row and skips the reload.
        findPositionOfDate(date).takeIf { it >= 0 }?.let {
            scrollToPosition(it)
            return
        }

        // The date is not loaded yet: load the range around it, then try again
        val anchorDate = calendarOfDay(date)

        val startDate = computeStartDate(anchorDate)
        val endDate = computeEndDate(anchorDate)

        // Replaces the whole list with a window around the date, dropping pages loaded earlier. If
        // the date still has no row, nothing scrolls.
        updateItems(buildItems(startDate, endDate, calendarViewModel.events.getValue() ?: emptyList()))

        findPositionOfDate(date).takeIf { it >= 0 }?.let {
            scrollToPosition(it)
        }
    }

    /**
     * Puts the row at the very top of the viewport. This does nothing if the layout manager is not
     * linear.
     */
    private fun scrollToPosition(it: Int) {
        (binding.recyclerView.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(it, 0)
    }

    private fun scrollToToday() {
        val today = createTodayCalendar()
        val now = today.time
        scrollToDate(now)
    }

    private fun rebuildItems(events: List<CalendarEvent>, query: String = "") {
        // Keeps the loaded date range, from the first row's date to the last, and only re-filters
        // it. It returns without a change if either end row has no date.
        val firstDate = adapter.items.first().date ?: return
        val lastDate = adapter.items.last().date ?: return
        updateItems(calendarItemViewFactory.searchItems(firstDate, lastDate, events, query))
    }

    @Synchronized
    private fun updateItems(items: List<SchedulerItem>) {
        // The diff must be computed before the old list is cleared, because both lists share
        // adapter.items.
        val result = DiffUtil.calculateDiff(SchedulerDiffCallback(adapter.items, items))
        adapter.items.clear()
        adapter.items.addAll(items)
        result.dispatchUpdatesTo(adapter)
    }

    private fun reloadAround(anchorDate: Calendar, events: List<CalendarEvent>) {
        val startDate = computeStartDate(anchorDate)
        val endDate = computeEndDate(anchorDate)

        val items = buildItems(startDate, endDate, events)
        updateItems(items)

        scrollToToday()
    }

    private fun createTodayCalendar(): Calendar {
        val date = calendarOf()
        // Setting HOUR to 0 with AM_PM set to AM gives midnight of the current day. Milliseconds
        // are left as they were.
        date.set(Calendar.HOUR, 0)
        date.set(Calendar.MINUTE, 0)
        date.set(Calendar.SECOND, 0)
        date.set(Calendar.AM_PM, Calendar.AM)
        return date
    }

    private fun findPositionOfDate(date: Date) =
        adapter
            .items.indexOfFirst {
                // Only event and empty-event rows can match, so other row types never count. It
                // returns -1 when there is no match.
                allowedTypes.contains(it.itemType) &&
                        it.date?.isSameDay(date) ?: false
            }

    private val allowedTypes = setOf(
        SchedulerItem.ItemType.SCHEDULER_EVENT,
        SchedulerItem.ItemType.SCHEDULER_EMPTY_EVENT,
    )

    private fun buildItems(startDate: Date, endDate: Date, events: List<CalendarEvent>) =
        calendarItemViewFactory.searchItems(
            startDate,
            endDate,
            events,
            calendarViewModel.searchQuery.getValue()
        )

    // Called after computeStartDate on the same calendar, so it moves forward over both halves
    private fun computeEndDate(date: Calendar) =
        date.apply { add(Calendar.DATE, EVENT_QUANTITY * 2) }.time

    /**
     * This shifts the Calendar passed in. For an anchor of June 1, start is May 2, and
     * computeEndDate then adds 60 days, giving July 1.
     */
    private fun computeStartDate(date: Calendar) =
        date.apply { add(Calendar.DATE, -EVENT_QUANTITY) }.time

    override fun onLoadPrevious() {
        adapter.items.firstOrNull()?.date?.let { endTime ->
            val anchorDate = createTodayCalendar()
            anchorDate.time = endTime
            val startDate = computeStartDate(anchorDate)
            // Builds the 30 days that end at the current first row's date and puts them in front
            // of the existing rows.
            val itemsBefore = buildItems(startDate, endTime, calendarViewModel.events.getValue() ?: emptyList()).toMutableList()
            itemsBefore.addAll(adapter.items)
            // The update is posted after 100 ms instead of running inside the scroll callback that
            // triggered paging.
            handler.postDelayed({ updateItems(itemsBefore) }, 100)
        }
    }

    override fun onLoadMore() {
        adapter.items.lastOrNull()?.date?.let { startTime ->
            val anchorDate = createTodayCalendar()
            anchorDate.time = startTime
            // For a last row dated March 10, the new range runs from March 10 to April 9, and it
            // is appended after the existing rows.
            anchorDate.add(Calendar.DATE, EVENT_QUANTITY)
            val endDate = anchorDate.time
            val itemsAfter = buildItems(startTime, endDate, calendarViewModel.events.getValue() ?: emptyList()).toMutableList()
            itemsAfter.addAll(0, adapter.items)
            handler.postDelayed({ updateItems(itemsAfter) }, 100)
        }
    }

    override fun onDestroy() {
    }

    private fun createScrollListener() = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Returns when the layout manager is not linear. A position of -1 gives null from
            // getOrNull, so nothing is reported.
            val firstVisibleItem =
                (recyclerView.layoutManager as? LinearLayoutManager)?.findFirstCompletelyVisibleItemPosition() ?: return
            val date = adapter.items.getOrNull(firstVisibleItem)?.date
            date?.let {
                calendarViewModel.setPickedDate(it, true)
                calendarViewModel.setTitle(formatMonthLabel(it))
            }
        }
    }

    companion object {
        /**
         * Sets the number of days in each page and the paging threshold handed to
         * EndlessScrollListener.
         */
        private const val EVENT_QUANTITY = 30
    }
}
