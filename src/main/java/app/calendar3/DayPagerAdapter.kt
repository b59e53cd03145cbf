package app.calendar3

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.calendar.dayview.DayViewFragment2
import util.DateUtils2
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class DayPagerAdapter(fm: FragmentManager, lifecycle: Lifecycle) : FragmentStateAdapter(fm, lifecycle) {

    private var referenceDate: Date = Date()

    override fun createFragment(position: Int): Fragment {
        val day = DayViewFragment2()
        val args = Bundle()
        args.putLong("argument_date_ref_time", getTimeForPosition(position))
        day.arguments = args
        return day
    }

    override fun getItemCount(): Int {
        // Effectively unbounded, so the pager can start at the center and scroll far both ways.
        return Int.MAX_VALUE
    }

    fun getCenterPosition(): Int {
        // Int.MAX_VALUE / 2 = 1073741823.
        return itemCount / 2
    }

    fun getPositionForDate(date: Date): Int {
        val diff = DateUtils2.toEpochDay(date) - DateUtils2.toEpochDay(referenceDate)
        // For example, a date two epoch days after referenceDate gives center + 2.
        return (getCenterPosition() + diff).toInt()
    }

    fun getTimeForPosition(position: Int): Long {
        // The inverse of getPositionForDate: the center position is referenceDate's day.
        val offset = position - getCenterPosition()
        // Epoch-day count times 86,400,000 ms, moved to the local midnight of that day (read as
        // UTC midnight plus one day, it fell on the right day only west of UTC).
        val day = TimeUnit.DAYS.toMillis(DateUtils2.toEpochDay(referenceDate) + offset)
        return day - TimeZone.getDefault().getOffset(day)
    }

}
