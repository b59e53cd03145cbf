/*
 * Declares what drives the contacts screen: attach receives the binding and the fragment, the
 * setup methods wire search, the floating button and the menu, and the inherited listeners receive
 * adapter, sync and load callbacks. onSyncError reuses onError from ContactsLoaderTask.Listener,
 * so both failures reach one handler.
 */
package app.ui.contact

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import app.adapter.ContactAdapter
import app.mail.download.ContactSyncNotifier
import app.ui.binding.CoordinatorIncludeBinding
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.miguelcatalan.materialsearchview.MaterialSearchView

interface ContactsContract : ContactAdapter.ContactListener, ContactSyncNotifier.SyncListener, ContactsLoaderTask.Listener {

    fun attach(binding: CoordinatorIncludeBinding, view: BaseFragment)

    fun trackScreenView()

    fun setupSearch(v: MaterialSearchView)

    fun setupFab(v: FloatingActionButton)

    fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater)

    fun onMenuItemSelected(item: MenuItem)

    fun onDetach()

    /** Reloads the stored contacts into the list once it is attached. */
    fun refresh()

    /**
     * A failed sync ends like a failed load.
     */
    override fun onSyncError() = onError()
}
