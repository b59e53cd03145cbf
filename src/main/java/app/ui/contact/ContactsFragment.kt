/*
 * Hosts the contacts screen and passes nearly all of its behaviour to a ContactsContract presenter
 * taken from the DI container. onCreateView inflates the layout, hands the binding and this
 * fragment to the presenter, sets the action bar title and turns on the options menu. onDestroy
 * detaches the presenter again. Menu creation, item selection, screen tracking and refreshes go
 * straight through to the presenter. The host hands in its search view and floating button through
 * setupSearch and setupFab.
 */
package app.ui.contact

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import br.com.obnelia.appmail.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.miguelcatalan.materialsearchview.MaterialSearchView
import app.ui.binding.CoordinatorIncludeBinding
import app.di.DiContainer
import kotlin.LazyThreadSafetyMode
import messages.showMessage

class ContactsFragment : BaseFragment() {

    /**
     * The presenter is resolved on first use under a lock, so every later call from this fragment
     * uses the same instance.
     */
    private val presenterLazy: ContactsContract by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        DiContainer.koin(this)
            .get(ContactsContract::class, null, null) as ContactsContract
    }

    private val presenter: ContactsContract get() = presenterLazy

    private lateinit var binding: CoordinatorIncludeBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CoordinatorIncludeBinding.inflate(layoutInflater)

        // This call must come before any other presenter call that touches the list, because the
        // presenter reads the binding stored here.
        presenter.attach(binding, this)

        val activity = this.activity
        if (activity is AppCompatActivity) {
            activity.supportActionBar?.title = activity.getString(R.string.contacts_activity_title)
            // Clears any subtitle the action bar already shows.
            activity.supportActionBar?.subtitle = ""
        }

        this.setHasOptionsMenu(true)

        return binding.root
    }

    override fun onResume() {
        super.onResume()

        presenter.trackScreenView()
    }

    fun refresh() = presenter.refresh()

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        presenter.onMenuItemSelected(item)
        // Always reports the item as handled, whether or not the presenter acted on it.
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        presenter.onCreateOptionsMenu(menu, inflater)
    }

    override fun showMessage(msg: String, duration: Int) {
        showMessage(this, msg, duration)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDetach()
    }

    fun setupSearch(searchView: MaterialSearchView) {
        presenter.setupSearch(searchView)
    }

    fun setupFab(fab: FloatingActionButton) {
        presenter.setupFab(fab)
    }

}
