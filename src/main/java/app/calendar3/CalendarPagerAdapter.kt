/*
 * Maps pager positions to weeks: the centre position holds the current week and each step away
 * moves one week. Pages get their week start plus the shared selectedDate, and getPositionForDate
 * reverses the mapping.
 */
package app.calendar3

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.calendar.dayview.WeekNavigatorFragment
import util.DateUtils2
import java.util.Calendar
import java.util.Date

open class CalendarPagerAdapter(fm: FragmentManager, lifecycle: Lifecycle, private val weekLocked: Boolean = true) : FragmentStateAdapter(fm, lifecycle) {

    /**
     * Sunday-based start of the current week, keeping the current time of day; only clones of it
     * are moved.
     */
    private var baseCalendar: Calendar = DateUtils2.toCalendar(Date()).moveToWeekStart()
    var selectedDate: Date = Date()

    override fun getItemCount(): Int {
        return Int.MAX_VALUE
    }

    override fun createFragment(position: Int): Fragment {
        val frag = WeekNavigatorFragment()
        frag.arguments = WeekNavigatorFragment.createArguments(getDateForPosition(position), selectedDate, weekLocked)
        return frag
    }

    fun getDateForPosition(position: Int): Date {
        val cal: Calendar = baseCalendar.clone() as Calendar
        // With Int.MAX_VALUE items the centre is 1073741824, so position 1073741826 gives the base
        // week plus two weeks.
        cal.add(Calendar.WEEK_OF_YEAR, position - getCenterPosition())
        return cal.time
    }

    fun getCenterPosition(): Int {
        return (itemCount - itemCount % 2) / 2 + 1
    }

    fun getPositionForDate(date: Date): Int {
        val d1 = DateUtils2.toCalendar(date).moveToWeekStart().time
        val d1EpochDays = DateUtils2.toEpochDay(d1)
        val d2EpochDays = DateUtils2.toEpochDay(baseCalendar.time)
        val diff = d1EpochDays - d2EpochDays
        // Both dates are week starts, so diff 14 gives the centre plus 2; subtracting the
        // remainder first makes the division exact.
        return getCenterPosition() + ((diff - (diff % 7)) / 7).toInt()
    }

    private fun Calendar.moveToWeekStart(): Calendar {
        // Goes back DAY_OF_WEEK - 1 days, e.g. Wednesday (4) back 3 days to Sunday, changing the
        // receiver in place.
        this.add(Calendar.DAY_OF_YEAR, this.get(Calendar.DAY_OF_WEEK)*(-1) + 1)
        return this
    }

    companion object
}
