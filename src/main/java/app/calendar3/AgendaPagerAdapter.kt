/*
 * Builds one day-view fragment per page of an endless pager, using the week start that the
 * parent's getDateForPosition assigns to that position.
 */
package app.calendar3

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import app.calendar.dayview.DayViewFragment
import java.util.Calendar

class AgendaPagerAdapter(fm: FragmentManager, lifecycle: Lifecycle) : CalendarPagerAdapter(fm, lifecycle) {

    override fun getItemCount(): Int {
        return Int.MAX_VALUE
    }

    override fun createFragment(position: Int): Fragment {
        val day = DayViewFragment()
        val args = Bundle()

        val cal = Calendar.getInstance();
        cal.time = getDateForPosition(position)
        // Hours, minutes and seconds are zeroed so the stored reference time falls at the start of
        // that day in the default time zone.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        args.putLong("argument_date_ref_time", cal.time.time)
        day.arguments = args
        return day
    }

}
