/*
 * Shows a week screen built from two ViewPager2 pagers held on the same page position: a week
 * strip the user cannot swipe and an agenda pager whose swipes drive everything else.
 * onViewCreated builds the binding, grid drawer and adapters, then picks the first page from the
 * shared current-day view model or the adapter's own selected date. Each agenda page change posts
 * the new date, moves the week strip to match and closes the selection. Scrolling the hour area
 * downward also closes the selection, and a selection index scrolls the hour area to a height from
 * the grid drawer. selectPageBy and setWeekIndex depend on the lateinit fields, so they can only
 * run after onViewCreated has set them.
 */
package br.com.obnelia.appmail.weekview.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import app.weekview.binding.CalendarWeekViewBinding
import app.calendar.dayview.BasePageFragment
import drawer.GridDrawer
import factory.GridDrawerFactory
import app.calendar3.AgendaPagerAdapter
import app.calendar3.CalendarPagerAdapter
import java.util.Date

/**
 * Represents a screen containing the calendar week view
 */
class CalendarWeekViewFragment : BasePageFragment() {

    private lateinit var binding: CalendarWeekViewBinding
    private lateinit var weekHourAdapter: AgendaPagerAdapter
    private lateinit var hourDrawer: GridDrawer

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        binding = CalendarWeekViewBinding.bind(view)
        val context = requireContext()
        hourDrawer = GridDrawerFactory.create(context)

        with(binding) {
            val fragmentManager = childFragmentManager
            val lifecycle = lifecycle
            val agenda = CalendarPagerAdapter(fragmentManager, lifecycle, false)
            weekPager.adapter = agenda
            // The week strip only moves when the page change callback below copies the agenda
            // pager's position into it.
            weekPager.isUserInputEnabled = false

            val agendaPager = AgendaPagerAdapter(fragmentManager, lifecycle)
            this@CalendarWeekViewFragment.binding.agendaPager.adapter = agendaPager

            weekHourAdapter = agendaPager
            // A date already held by the shared view model wins, and the adapter's selectedDate is
            // used only when that value is null.
            val date = currentDayViewModel.dateData.value
                    ?: weekHourAdapter.selectedDate
            // Both pagers are positioned before the callback is registered, so this first jump
            // does not post a date or close the selection.
            selectPageBy(date)

            this@CalendarWeekViewFragment.binding.agendaPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    val newDate = weekHourAdapter.getDateForPosition(position)
                    currentDayViewModel.postDate(newDate)
                    binding.weekPager.setCurrentItem(position)
                    selectionViewModel.setOpened(false)
                }
            })

            hourScroll.setOnScrollChangeListener(
                    View.OnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
                        if (scrollY > oldScrollY) {
                            selectionViewModel.setOpened(false)
                        }
                    }
            )

            // A stored selection is treated as an hour index and scrolls the hour area to it.
            selectionViewModel.selection.value?.run {
                setWeekIndex(this)
            }
        }
    }

    /**
     * The position comes from the adapter, and both pagers jump there without animation whatever
     * smoothScroll says.
     */
    override fun selectPageBy(date: Date, smoothScroll: Boolean) {
        val position = weekHourAdapter.getPositionForDate(date)
        with(binding) {
            weekPager.setCurrentItem(position, false)
            agendaPager.setCurrentItem(position, false)
        }
    }

    @Suppress("DEPRECATION")
    override fun setWeekIndex(index: Int) {
        with(hourDrawer) {
            val indexOffset = getOffsetForHour(index)
            // An offset of zero or less means there is nothing to scroll to, so no scroll is
            // posted.
            if (indexOffset <= 0) return

            // The scroll is posted to the main looper so it runs as a later message rather than
            // inside the current call; the third argument is the duration in milliseconds.
            Handler(Looper.getMainLooper()).post {
                binding.hourScroll.smoothScrollTo(0, indexOffset, 1000)
            }
        }
    }

    override fun setSelectable(selectable: Boolean) {
        // GONE removes the week strip from layout, so the other views take up its space.
        binding.weekPager.visibility = if (selectable) View.VISIBLE else View.GONE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = CalendarWeekViewBinding.inflate(inflater, container, false)
        return binding.root
    }

}
