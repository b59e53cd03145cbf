/*
 * Pages months for an endless pager, splitting a position into a year and month with division and
 * modulo 12. Each page gets the first day of that month as its reference time.
 */
package app.calendar3

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import br.com.obnelia.appmail.weekview.fragment.MonthPageFragment
import util.DateUtils2
import java.util.Calendar
import java.util.Date

class MonthPagerAdapter(fm: FragmentManager, lifecycle: Lifecycle) : FragmentStateAdapter(fm, lifecycle) {

    override fun getItemCount(): Int {
        return Int.MAX_VALUE
    }

    override fun createFragment(position: Int): Fragment {
        val dateRef = getDateForPosition(position)
        Log.d("createFragment", "dateRef=" + dateRef)
        val frag = MonthPageFragment()
        val args = Bundle()
        args.putLong("argument_date_ref_time", dateRef.time)
        frag.arguments = args
        return frag
    }

    fun getDateForPosition(position: Int): Date {
        // Position 24301 gives m = 1 and y = 2025, so MONTH is set to 2; the time of day stays
        // that of the current moment.
        val m = position % 12
        val y = (position - m) / 12
        val cal: Calendar = Calendar.getInstance()
        cal.set(Calendar.YEAR, y)
        cal.set(Calendar.MONTH, m+1)
        cal.set(Calendar.DAY_OF_MONTH, 1)
        return cal.time
    }

    fun getPositionForDate(date: Date): Int {
        // One less than DateUtils2's month index is taken as the pager position.
        return DateUtils2.toMonthIndex(date) - 1
    }

}
