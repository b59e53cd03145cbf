/*
 * Opens the mailbox, switches it to the calendar tab and exposes its views to the calendar tests.
 * openCalendar waits twice: first for the inbox fragment, then for the agenda list to have items,
 * because selecting the tab before the box is ready would not land on the calendar. The view
 * helpers walk the hierarchy, so the tests read only what is on screen.
 */
package testsupport

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.box.view.BoxFragment
import app.calendar.ui.CalendarFragment
import br.com.obnelia.appmail.BoxActivity
import br.com.obnelia.appmail.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The calendar tab of the started mailbox, for the calendar tests: open it, wait, read its views. */
object CalendarScreen {
    // Server answers come on other threads: up to some seconds of real time on a busy machine.
    fun idleUntil(tries: Int = 250, check: () -> Boolean) {
        // Checks before each idle, so a condition already true costs no wait. After the given
        // number of tries it returns silently.
        repeat(tries) {
            if (check()) return
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    /**
     * Pre-order list of the view and all its descendants, the root first.
     */
    fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    /**
     * isShown also requires every ancestor to be visible, so texts inside hidden containers are
     * dropped.
     */
    fun texts(v: View): List<String> =
        views(v).filter { it.isShown }.filterIsInstance<TextView>().map { it.text.toString() }

    /**
     * first() throws when the calendar tab has not been built yet.
     */
    fun calendarFragment(activity: BoxActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<CalendarFragment>().first()

    /**
     * Null while the calendar fragment, its first child fragment or that fragment's view is
     * missing, so callers can poll it.
     */
    fun agenda(activity: BoxActivity): RecyclerView? =
        activity.supportFragmentManager.fragments.filterIsInstance<CalendarFragment>().firstOrNull()?.childFragmentManager?.fragments?.firstOrNull()?.view
            ?.let { views(it).filterIsInstance<RecyclerView>().firstOrNull() }

    fun openCalendar(): BoxActivity {
        val activity = Robolectric.buildActivity(BoxActivity::class.java).setup().get()
        // The box shows the inbox once its folders arrive; the calendar tab is chosen after that.
        idleUntil { activity.supportFragmentManager.fragments.any { it is BoxFragment } }
        // Selecting this item is what shows the calendar tab.
        views(activity.window.decorView).filterIsInstance<BottomNavigationView>().first().selectedItemId = R.id.navigation_primary
        // Elvis binds tighter than >, so a missing agenda or adapter counts as 0 items and the
        // wait goes on.
        idleUntil { agenda(activity)?.adapter?.itemCount ?: 0 > 0 }
        return activity
    }
}
