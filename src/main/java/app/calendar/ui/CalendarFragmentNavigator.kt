/*
 * Swaps calendar view fragments in one container and keeps its own in-memory back stack of view
 * mode and fragment pairs, since replace is never added to the FragmentManager back stack. push,
 * pop and reset edit that list, then all go through showFragment. showFragment shows the
 * listener's progress, waits 500 ms on the main looper and commits a replace. viewMode and the
 * listener callbacks change only once that transaction has committed.
 */
package app.calendar.ui

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import br.com.obnelia.appmail.features.calendar.data.CalendarViewMode
import calendar.agenda.AgendaFragment
import calendar.viewmodel.CalendarViewModel
import app.calendar.fragment.CalendarWeekFragment
import app.calendar.week.WeekViewFragment
import java.lang.ref.WeakReference
import dayview.DayViewFragment
import br.com.obnelia.appmail.R

internal class CalendarFragmentNavigator(
    private val containerId: Int,
    private val calendarViewModel: CalendarViewModel,
    listener: NavigationListener
) {

    /**
     * Held weakly, so the navigator does not keep the listener alive; once it is collected, the
     * progress and change callbacks are skipped.
     */
    private val listenerRef = WeakReference(listener)

    private val backStack = mutableListOf<Pair<CalendarViewMode, Fragment>>()

    /**
     * Stays null until the first transaction commits and is then set from runOnCommit.
     */
    var viewMode: CalendarViewMode? = null
        private set

    // Animation resources passed below: enter, exit, pop enter, pop exit (by name: their numeric ids
    // fall in the attr type of aapt v1, see the README).
    fun push(viewMode: CalendarViewMode, fragmentManager: FragmentManager) {
        val fragment = createFragment(viewMode)
        backStack.add(viewMode to fragment)
        showFragment(viewMode, fragment, fragmentManager, R.anim.calendar_enter, R.anim.calendar_exit, R.anim.calendar_pop_enter, R.anim.calendar_pop_exit)
    }

    fun pop(fragmentManager: FragmentManager) {
        // With one entry or none, pop does nothing, so the bottom view is never removed.
        if (backStack.size <= 1) {
            return
        }

        backStack.removeAt(backStack.lastIndex)
        // The fragment instance stored for that entry is shown again rather than a new one being
        // created, using the same four animations as push.
        val pair = backStack.last()
        showFragment(pair.first, pair.second, fragmentManager, R.anim.calendar_enter, R.anim.calendar_exit, R.anim.calendar_pop_enter, R.anim.calendar_pop_exit)
    }

    fun reset(viewMode: CalendarViewMode, fragmentManager: FragmentManager) {
        // Leaves exactly one entry, so a later pop is a no-op until something is pushed.
        backStack.clear()
        val fragment = createFragment(viewMode)
        backStack.add(viewMode to fragment)
        showFragment(viewMode, fragment, fragmentManager, R.anim.calendar_enter, R.anim.calendar_exit, R.anim.calendar_pop_enter, R.anim.calendar_pop_exit)
    }

    fun showFragment(
            viewMode: CalendarViewMode,
            fragment: Fragment,
            fragmentManager: FragmentManager,
            enter: Int,
            exit: Int,
            popEnter: Int,
            popExit: Int
    ) {
        listenerRef.get()?.setProgressVisible(true)

        // The delayed task holds the manager and fragment until it runs; pushes within 500 ms
        // queue commits that run in posting order.
        Handler(Looper.getMainLooper()).postDelayed({
            commitFragment(fragmentManager, enter, exit, popEnter, popExit, fragment, viewMode)
        }, 500)
    }

    private fun commitFragment(
            fragmentManager: FragmentManager,
            enter: Int,
            exit: Int,
            popEnter: Int,
            popExit: Int,
            fragment: Fragment,
            viewMode: CalendarViewMode
    ) {
        val transaction = fragmentManager.beginTransaction()
            .setCustomAnimations(enter, exit, popEnter, popExit)
            .replace(containerId, fragment)


        // Runs after the transaction is applied, and commitAllowingStateLoss applies it later
        // rather than at once.
        transaction.runOnCommit {
            applyViewMode(viewMode)
        }

        // When the manager is already destroyed, nothing is committed, so runOnCommit never fires
        // and viewMode keeps its previous value.
        if (!fragmentManager.isDestroyed) {
            transaction.commitAllowingStateLoss()
        }
        // Reads the stack size when the delayed task runs, not when it was posted; pushing onto
        // one entry gives 2.
        calendarViewModel.setDayCount(backStack.size)
    }

    private fun applyViewMode(viewMode: CalendarViewMode) {
        this.viewMode = viewMode
        listenerRef.get()?.onFragmentChanged()
        listenerRef.get()?.setProgressVisible(false)
    }

    /**
     * Any mode besides day, week and month gets an AgendaFragment.
     */
    private fun createFragment(viewMode: CalendarViewMode): Fragment {
        return when (viewMode) {
            CalendarViewMode.DAY_VIEW -> DayViewFragment()
            CalendarViewMode.WEEK_VIEW -> CalendarWeekFragment()
            CalendarViewMode.MONTH_VIEW -> WeekViewFragment()
            else -> AgendaFragment()
        }
    }

    interface NavigationListener {

        fun setProgressVisible(visible: Boolean)

        fun onFragmentChanged()

    }

}
