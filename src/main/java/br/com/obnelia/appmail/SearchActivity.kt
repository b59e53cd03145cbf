/*
 * Runs a mail search screen. Text from the toolbar search view and choices in the filter list go
 * to SearchFilterController, which builds a SearchFilter for the current folder.
 * SearchResultsController runs that filter and reports back through listener callbacks. The
 * progress bar doubles as a state flag: startSearch shows it, and it is hidden when a page loads,
 * the text changes, the field gains focus or the screen starts, while showError ignores errors
 * unless it is still visible. onCreate must run before the menu and listener callbacks, since it
 * sets the folder and both controllers they use.
 */
package br.com.obnelia.appmail

import app.mail.analytics.AnalyticsParams
import app.mail.analytics.Screen
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.CoordinatorToolbarBinding3
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MailPreview
import br.com.obnelia.appmail.model.SearchFilter
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.model.parcelable.FolderParcelable
import br.com.obnelia.appmail.model.parcelable.MailPreviewParcelable
import br.com.obnelia.appmail.model.recyclerview.ItemSearchFilter
import app.mail.log.Logger
import app.mail.support.SearchToolbarFragment
import app.mail.ui.SearchContactMode
import app.mail.ui.SearchFilterController
import app.mail.ui.SearchResultsController

class SearchActivity : SearchToolbarFragment(), SearchResultsController.SearchResultsListener,
    SearchFilterController.FilterSelectionListener {

    private lateinit var binding: CoordinatorToolbarBinding3
    private lateinit var resultsController: SearchResultsController
    private lateinit var folder: Folder
    private lateinit var searchFilterController: SearchFilterController
    /**
     * Only read in onCreateOptionsMenu after searchView is assigned; lazy keeps its first result,
     * so reading it earlier would keep null.
     */
    private val searchContainer by lazy {
        searchView?.findViewById<View>(R.id.search_container)
    }

    private var searchView: SearchView? = null

    /**
     * Pads the root top and bottom by the system bar insets and leaves the sides at zero, since
     * onCreate turns off decor fitting and content would otherwise draw under the bars. The insets
     * are returned as received.
     */
    private fun applyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        view.setPadding(
            0,
            statusBarInsets.top,
            0,
            statusBarInsets.bottom
        )
        return insets
    }

    /**
     * Hiding progress first means a late error from the abandoned search is dropped by showError.
     */
    private fun clearSearch() {
        hideProgress()
        resultsController.loadSuggestions("")
    }

    /**
     * A visible progress bar stands for a running search; a null progressBar counts as not
     * visible.
     */
    private fun isSearchVisible() = progressBar?.visibility == View.VISIBLE

    private fun onSearchFocusChanged(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            clearSearch()
        }
    }

    /**
     * Only the code WITHOUT_CONNECTION gets its own dialog; any other code, unknown ones included,
     * gets the generic text.
     */
    private fun showError(error: Error) {
        if (!isSearchVisible()) {
            return
        }

        hideProgress()

        if (error.code == "WITHOUT_CONNECTION") {
            val title = getString(R.string.error_download_without_connection_title)
            val message = getString(R.string.error_download_without_connection_msg)
            showAlertDialog(title, message)

        } else {
            val title = getString(R.string.error_generic_title)
            val message = getString(R.string.error_generic_msg)
            showAlertDialog(title, message)
        }
    }

    private fun startSearch(searchFilter: SearchFilter) {
        hideKeyboard()
        // Shown first so a search that fails at once still reaches showError with the flag set.
        showProgress()
        resultsController.search(searchFilter)

        // Example: a filter holding only query text is tracked as buscar, and one with any extra
        // filter as buscar_filtrado.
        val label = when {
            searchFilter.isNotOnlyQuery -> "buscar_filtrado"
            else -> "buscar"
        }

        AppMail.metrics.trackEvent(Screen.BUSCA, label)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding =
            CoordinatorToolbarBinding3.inflate(layoutInflater)
        setContentView(binding.root)

        // The folder extra is required; a missing extra or a null folder throws here.
        folder = intent.getParcelableExtra<FolderParcelable>("folder")?.folder!!

        val resultsRecyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        val filterRecyclerView = findViewById<RecyclerView>(R.id.filters)
        resultsController = SearchResultsController(resultsRecyclerView!!, folder, this)
        resultsController.clearSuggestionsAsync()

        searchFilterController = SearchFilterController(filterRecyclerView!!, this)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val filterHint = getString(R.string.search_filter_hint)
        setupSearch(filterHint, "", toolbar!!)

        // Registered here and unregistered in onDestroy, so the subscription spans the activity's
        // lifetime.
        resultsController.registerEventBus()

        // Drawing edge to edge is why applyWindowInsets must pad the root.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            applyWindowInsets(v, insets)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.search_results, menu)

        val menuItem = menu.findItem(R.id.search)
        // With no search item in the menu, searchView stays null and the text, focus and collapse
        // hooks are never set.
        menuItem?.let { menuItem ->
            searchView = menuItem.actionView as? SearchView
            searchView?.setOnQueryTextListener(this)

            searchContainer?.setOnFocusChangeListener { view, hasFocus ->
                onSearchFocusChanged(view, hasFocus)
            }

            attachSearchView(searchView)

            menuItem.setOnActionExpandListener(this)
            // Expanding at once opens the field; collapsing it later reaches onSearchCollapsed,
            // which closes the screen.
            menuItem.expandActionView()
        }

        return true
    }

    override fun onDestroy() {
        // The event bus is unregistered and requests are cancelled before super tears the activity
        // down.
        resultsController.unregisterEventBus()
        cancelRequests()
        super.onDestroy()
    }

    override fun onFilterSelected(filter: ItemSearchFilter.Type) {
        val query = searchView?.query?.toString()
        // The selected type is not passed on; the controller builds from its own state and the
        // current text. A null result skips the search, but the filter metric is still sent.
        val searchFilter = searchFilterController.buildSearchFilter(folder, query)
        if (searchFilter != null) {
            startSearch(searchFilter)
        }

        AppMail.metrics.trackEvent(Screen.BUSCA, filter.metric())
    }

    override fun onItemSwiped() {
        AppMail.metrics.trackEvent(Screen.BUSCA, "apagar_deslizando")
    }

    override fun onItemsInserting() {
        AppMail.metrics.trackEvent(Screen.BUSCA, "desfazer")
    }

    override fun onMailClicked(mailPreview: MailPreview) {
        val intent = Intent(this, ReadActivity::class.java)

        // Every loaded preview is wrapped so ReadActivity gets the whole result list along with
        // the clicked one.
        val mailPreviews = arrayListOf<MailPreviewParcelable>()
        resultsController.getMailPreviews().forEach {
            mailPreviews.add(MailPreviewParcelable(it))
        }

        intent.putExtra("mail_preview", MailPreviewParcelable(mailPreview))

        intent.putExtra(
            "array_mail_preview",
            mailPreviews.toTypedArray()
        )
        intent.putExtra("folder", FolderParcelable(resultsController.getFolder()))
        intent.putExtra("mode", SearchContactMode.SEARCH)

        // A failed launch is only logged, and the read metric is sent only when startActivity
        // returns normally.
        try {
            startActivity(intent)
            AppMail.metrics.trackEvent(Screen.BUSCA, "ler_email_busca")

        } catch (e: Exception) {
            Logger.error("ACTIVITY", "not open activity", e)
        }
    }

    override fun onPageLoaded() {
        hideProgress()
    }

    // Query text changed: refresh the suggestions
    override fun onQueryTextChange(newText: String?): Boolean {
        // Null text is treated as empty, which loads the same suggestions as clearSearch; the
        // pending search is cancelled there, so its progress is hidden here.
        hideProgress()
        resultsController.loadSuggestions(newText ?: "")
        return true
    }

    // Query submitted: run the search
    override fun onQueryTextSubmit(query: String?): Boolean {
        // Returning false when no filter can be built leaves the submit to the search view's
        // default handling.
        val searchFilter = searchFilterController.buildSearchFilter(folder, query)
        if (searchFilter == null) {
            return false
        }

        startSearch(searchFilter)
        // The submitted text is stored as a suggestion only after the search has started.
        resultsController.updateSuggestionQuery(query!!)

        return true
    }

    override fun onResume() {
        super.onResume()
        AppMail.metrics.trackScreen(Screen.BUSCA, AnalyticsParams.buildScreenParams("busca"))
    }

    override fun onSearchCollapsed() {
        finish()
    }

    override fun onSearchError(error: Error) {
        showError(error)
    }

    override fun onStart() {
        super.onStart()
        // Clears progress left from an earlier run, so an error arriving after the screen returns
        // is ignored.
        hideProgress()
    }

    override fun onStarredChanged(isStarred: Boolean) {
        if (isStarred) {
            AppMail.metrics.trackEvent(Screen.BUSCA, "destacar_estrela")
        } else {
            AppMail.metrics.trackEvent(Screen.BUSCA, "nao_destacar_estrela")
        }
    }

    override fun onSuggestionSelected(suggestion: String) {
        // Passing true submits the text, so onQueryTextSubmit runs and a chosen suggestion starts
        // a search.
        searchView?.setQuery(suggestion, true)
        AppMail.metrics.trackEvent(Screen.BUSCA, "selecionar_busca_recente")
    }

    override fun onSuggestionsUpdated() {
        AppMail.metrics.trackEvent(Screen.BUSCA, "excluir_busca_recente")
    }

    companion object
}
