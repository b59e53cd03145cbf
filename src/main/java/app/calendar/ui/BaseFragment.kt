/*
 * Abstract hooks only: the hosting activity hands each tab its shared search view, FAB and menu
 * clicks, asks which analytics Screen to report and tells it to open the calendar settings.
 */
package app.calendar.ui

import android.view.MenuItem
import androidx.fragment.app.Fragment
import app.mail.analytics.Screen
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.miguelcatalan.materialsearchview.MaterialSearchView

/**
 * A tab screen of the box activity: it gets the activity's search view, FAB and menu clicks.
 */
abstract class BaseFragment : Fragment() {

    abstract fun getCurrentAnalyticsScreen(): Screen

    abstract fun setupSearchView(searchView: MaterialSearchView)

    abstract fun openCalendarConfig()

    abstract fun setupFab(fab: FloatingActionButton)

    abstract fun onMenuItemSelected(item: MenuItem)
}
