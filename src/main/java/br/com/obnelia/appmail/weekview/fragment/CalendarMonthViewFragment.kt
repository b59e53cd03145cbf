/*
 * Month view page: one ViewPager2 of months kept in step with currentDayViewModel. It opens on the
 * view model's date or on today, and each page swipe posts that page's date from the adapter back
 * to the view model. selectPageBy only moves the pager and ignores notifyViewModel. setWeekIndex
 * and setSelectable do nothing here.
 */
package br.com.obnelia.appmail.weekview.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import app.calendar.dayview.BasePageFragment
import app.calendar3.MonthPagerAdapter
import app.weekview.binding.CalendarMonthViewBinding
import java.util.Date

class CalendarMonthViewFragment : BasePageFragment() {

    private lateinit var binding: CalendarMonthViewBinding
    private lateinit var monthPageAdapter: MonthPagerAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return CalendarMonthViewBinding.inflate(inflater, container, false).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        binding = CalendarMonthViewBinding.bind(view)
        monthPageAdapter = MonthPagerAdapter(childFragmentManager, lifecycle)
        binding.monthPager.adapter = monthPageAdapter

        // This runs before the page callback is registered, so the initial jump posts nothing to
        // the view model.
        selectPageBy(currentDayViewModel.dateData.value ?: Date())

        binding.monthPager.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                val date = monthPageAdapter.getDateForPosition(position)
                currentDayViewModel.postDate(date)
            }
        })
    }

    override fun selectPageBy(date: Date, notifyViewModel: Boolean) {
        val position = monthPageAdapter.getPositionForDate(date)
        // notifyViewModel is ignored, but once the callback is registered, a position change still
        // fires onPageSelected, which posts the date.
        binding.monthPager.setCurrentItem(position, false)
    }

    override fun setWeekIndex(index: Int) {}

    override fun setSelectable(selectable: Boolean) {}

}
