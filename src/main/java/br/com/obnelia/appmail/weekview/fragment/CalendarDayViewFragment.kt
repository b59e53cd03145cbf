/*
 * Day view page: a week navigator pager, a day pager and a vertical hour scroll. On view creation
 * it builds both adapters, moves both pagers to the date in currentDayViewModel (or now), and
 * scrolls to the hour index held in selectionViewModel. Swiping the day pager pushes the new date
 * to the navigator and the view model. Scrolling the hours records the hour at the current scroll
 * offset. The binding, adapters and drawer are lateinit and usable only after onViewCreated.
 */
package br.com.obnelia.appmail.weekview.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import app.calendar.dayview.BasePageFragment
import app.calendar3.CalendarPagerAdapter
import app.calendar3.DayPagerAdapter
import app.weekview.binding.CalendarDayViewBinding
import drawer.GridDrawer
import factory.GridDrawerFactory
import java.util.Date

class CalendarDayViewFragment : BasePageFragment() {

    private lateinit var binding: CalendarDayViewBinding
    private lateinit var weekNavigatorAdapter: CalendarPagerAdapter
    private lateinit var dayHourAdapter: DayPagerAdapter
    private lateinit var hourDrawer: GridDrawer

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return CalendarDayViewBinding.inflate(inflater, container, false).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        binding = CalendarDayViewBinding.bind(view)
        // hourDrawer converts between scroll pixels and hour indexes for hourScroll and
        // setWeekIndex.
        hourDrawer = GridDrawerFactory.create(requireContext())
        val selectedDate = selectedDate() ?: Date()
        weekNavigatorAdapter = CalendarPagerAdapter(childFragmentManager, lifecycle)
        binding.weekNavigator.adapter = weekNavigatorAdapter
        dayHourAdapter = DayPagerAdapter(childFragmentManager, lifecycle)
        binding.dayPager.adapter = dayHourAdapter
        // notifyViewModel is false because the date came from the view model, so it is not posted
        // back.
        selectPageBy(selectedDate, false)
        // The stored selection is used as an hour index to restore the scroll position.
        selectionViewModel.selection.value?.let { index -> setWeekIndex(index) }

        binding.dayPager.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The day page position maps to a time, the time to a navigator page, and the
                // navigator jumps there without animation.
                val date = Date(dayHourAdapter.getTimeForPosition(position))
                val pos = weekNavigatorAdapter.getPositionForDate(date)
                weekNavigatorAdapter.selectedDate = date
                binding.weekNavigator.setCurrentItem(pos, false)
                currentDayViewModel.postDate(date)
                selectionViewModel.setOpened(false)
            }
        })

        binding.hourScroll.setOnScrollChangeListener(View.OnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
            selectionViewModel.position = hourDrawer.getHourAt(scrollY)
            // Only a downward scroll, where scrollY grows, calls setOpened(false). Scrolling up
            // leaves the state unchanged.
            if (scrollY > oldScrollY) selectionViewModel.setOpened(false)
        })
    }

    private fun selectedDate() = currentDayViewModel.dateData.value

    override fun selectPageBy(date: Date, notifyViewModel: Boolean) {
        Log.d("selectPageBy", "selecting page by dateRef=$date")
        // Both pagers move without smooth scrolling.
        val dayPosition = dayHourAdapter.getPositionForDate(date)
        binding.dayPager.setCurrentItem(dayPosition, false)
        val navPosition = weekNavigatorAdapter.getPositionForDate(date)
        weekNavigatorAdapter.selectedDate = date
        binding.weekNavigator.setCurrentItem(navPosition, false)
        if (notifyViewModel) currentDayViewModel.postDate(date)
    }

    override fun setWeekIndex(index: Int) {
        val offset = hourDrawer.getOffsetForHour(index)
        // An offset of zero or less leaves the scroll where it is.
        if (offset <= 0) return
        // Posting to the main looper queues the 1000 ms smooth scroll behind the messages already
        // pending.
        Handler(Looper.getMainLooper()).post {
            // this code will be executed on main thread
            binding.hourScroll.smoothScrollTo(0, offset, 1000)
        }
    }

    override fun setSelectable(selectable: Boolean) {
        if (selectable) {
            binding.weekNavigator.visibility = View.VISIBLE
        } else {
            // GONE hides the navigator and frees its layout space.
            binding.weekNavigator.visibility = View.GONE
        }
    }
}
