/*
 * Swaps the content fragment of the mailbox screen and wires the shared floating button and search
 * view into the fragment that was just shown. attach must run first: until then the activity
 * reference is null, so show and reset return early and the getters give null. The activity is
 * held weakly, while the floating button and the search view are held strongly.
 */
package screen

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.box.view.BoxFragment
import app.calendar.ui.CalendarFragment
import app.ui.binding.ActivityBoxBinding
import app.ui.contact.ContactsFragment
import br.com.obnelia.appmail.BoxActivity
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.model.Folder
import com.miguelcatalan.materialsearchview.MaterialSearchView
import java.lang.ref.WeakReference

/**
 * Shows one screen of the mailbox (a folder's mail list, the contacts or the calendar) in the
 * content box of the activity it is attached to.
 */
class ScreenController {
    private var activityRef: WeakReference<AppCompatActivity>? = null
    /**
     * Stays 0 until attach, which sets it to the container that every fragment is placed in.
     */
    private var containerId: Int = 0
    private var fab: FloatingActionButton? = null
    private var searchView: MaterialSearchView? = null

    fun attach(activity: AppCompatActivity, binding: ActivityBoxBinding) {
        activityRef = WeakReference(activity)
        containerId = binding.includeContentBox.fragmentContainer.id
        fab = binding.includeContentBox.floatingButton
        // Looked up from the root view rather than from the content include; the search view stays
        // null if the layout does not have one.
        searchView = binding.root.findViewById(R.id.search_view)
    }

    fun show(type: ScreenType, folder: Folder? = null) {
        val fragment: Fragment = when (type) {
            // Showing BOX without a folder throws IllegalStateException, and this happens even
            // when no activity is attached, because the fragment is built first.
            ScreenType.BOX -> BoxFragment.newInstance(checkNotNull(folder))
            ScreenType.CONTACT -> ContactsFragment()
            ScreenType.CALENDAR -> CalendarFragment()
        }
        // Without a live activity the new fragment is dropped and nothing changes.
        val manager = activityRef?.get()?.supportFragmentManager ?: return
        // A search left open in the contacts tab closes with it.
        searchView?.closeSearch()
        // commitNow applies the replace at once, so the setup calls below and the getters already
        // see the new fragment; the tag is the type's name, for example "BOX".
        manager.beginTransaction().replace(containerId, fragment, type.name).commitNow()
        // The calendar tab's FAB creates an event, the contacts tab's adds a contact, the box's writes a mail;
        // the calendar's and the contacts' search items open the search view.
        when (fragment) {
            is CalendarFragment -> { fab?.let { fragment.setupFab(it) }; searchView?.let { fragment.setupSearchView(it) } }
            is ContactsFragment -> { fab?.let { fragment.setupFab(it) }; searchView?.let { fragment.setupSearch(it) } }
            is BoxFragment -> (activityRef?.get() as? BoxActivity)?.let { box -> fab?.let { fragment.setupFab(it, box.navigationPresenter) } }
        }
    }

    /** Takes the shown screen away, until the next show. */
    fun reset() {
        val manager = activityRef?.get()?.supportFragmentManager ?: return
        // Nothing is removed when no activity is attached or when the container is empty.
        val current = manager.findFragmentById(containerId) ?: return
        // Synchronous, so the getters return null right after this call.
        manager.beginTransaction().remove(current).commitNow()
    }

    /**
     * Each getter reads whatever fragment occupies the container and gives null when that fragment
     * is of another type.
     */
    private fun current(): Fragment? =
        activityRef?.get()?.supportFragmentManager?.findFragmentById(containerId)

    fun getBoxFragment(): BoxFragment? = current() as? BoxFragment

    fun getContactFragment(): ContactsFragment? = current() as? ContactsFragment

    fun getCalendarFragment(): CalendarFragment? = current() as? CalendarFragment
}
