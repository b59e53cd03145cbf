/*
 * Turns a Toolbar into the action bar of a search screen and styles a SearchView with a hint
 * stored earlier. setupSearch has to run before attachSearchView, because the styler reads the
 * hint that setupSearch saves. Collapsing the search action item calls the subclass's
 * onSearchCollapsed.
 */
package app.mail.support

import android.view.MenuItem
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import app.ui.search.SearchViewStyler
import br.com.obnelia.appmail.R

abstract class SearchToolbarFragment : BaseActivity(),
    MenuItem.OnActionExpandListener, SearchView.OnQueryTextListener {
    private var query: String = ""
    private var hint: String = ""

    fun setupSearch(hint: String, query: String, toolbar: Toolbar) {
        this.hint = hint
        this.query = query
        toolbar.setTitle("")
        toolbar.setBackgroundResource(R.color.transparent)
        setSupportActionBar(toolbar)
    }

    fun attachSearchView(searchView: SearchView?) {
        // A null search view is ignored and nothing is styled.
        searchView?.also {
            SearchViewStyler(this).also { styler ->
                styler.styleSearchView(it, hint)
            }
        }
    }

    override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
        onSearchCollapsed()
        // Returning true lets the item collapse; onMenuItemActionExpand below likewise always lets
        // it expand.
        return true
    }
    override fun onMenuItemActionExpand(item: MenuItem): Boolean = true

    abstract fun onSearchCollapsed()
}
