/*
 * Shows the user's filters from FilterListViewModel and turns each state it emits into adapter
 * rows and the swipe-refresh spinner. onCreate sets up the toolbar, list, swipe refresh, adapter
 * callbacks and add button, then asks the view model to refresh and collects its state while the
 * activity is started. FilterEvent posts on the default EventBus arrive on the main thread, are
 * passed to the view model and confirmed with a snackbar. Tapping a row or the add button opens
 * FilterFormActivity, with the tapped filter attached as an extra.
 */
package br.com.obnelia.lib.filters

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.MainScreenBinding
import app.filter.form.FilterListViewModel
import app.filter.form.FilterListViewModel.State
import app.filter.form.FilterListViewModel.State.Error
import app.filter.form.FilterListViewModel.State.ErrorRefreshing
import app.filter.form.FilterListViewModel.State.Listing
import app.filter.form.FilterListViewModel.State.Loading
import app.filter.ui.FilterAdapter
import app.filter.ui.FilterAdapter.FilterClickListener
import app.filter.ui.FilterAdapter.ListItem.Empty as EmptyItem
import app.filter.ui.FilterAdapter.ListItem.End as EndItem
import app.filter.ui.FilterAdapter.ListItem.Error as ErrorItem
import app.filter.ui.FilterAdapter.ListItem.FilterItem
import app.filter.ui.FilterAdapter.ListItem.Loading as LoadingItem
import br.com.obnelia.lib.filters.data.FilterData
import br.com.obnelia.lib.filters.data.event.FilterEvent
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import br.com.obnelia.appmail.R

class FilterListActivity : AppCompatActivity() {

    private lateinit var binding: MainScreenBinding
    /**
     * Built when the activity is constructed, but only attached to the RecyclerView in onCreate.
     */
    private val adapter = FilterAdapter()
    private val viewModel: FilterListViewModel by viewModels()

    /**
     * A pull-to-refresh calls reload, while the error row's retry goes through refreshFilters and
     * refresh(isRetry = true), so the two gestures reach different view model entry points.
     */
    private fun onSwipeRefresh() {
        viewModel.reload()
    }

    private fun onAddButtonClick(v: View) {
        launchFilterForm()
    }

    private fun onFilterItemClicked(data: FilterData) {
        openFilterForm(data)
    }

    private fun onRefreshRequested() {
        refreshFilters()
    }

    /**
     * Uses binding.root for the snackbar, which is safe to reach only because EventBus
     * registration happens after binding is assigned in onCreate.
     */
    private fun onFilterAdded(filterData: FilterData) {
        viewModel.addFilter(filterData)
        Snackbar.make(binding.root, getString(R.string.filter_saved), Snackbar.LENGTH_SHORT).show()
    }

    private fun openFilterForm(data: FilterData?) {
        launchFilterForm(data = data)
    }

    private fun onFilterEdited(filterData: FilterData) {
        viewModel.updateFilter(filterData)
        Snackbar.make(binding.root, getString(R.string.filter_saved), Snackbar.LENGTH_SHORT).show()
    }

    private fun onFilterRemoved(filterId: String) {
        viewModel.removeFilter(filterId)
        Snackbar.make(
            binding.root,
            getString(R.string.filter_removed),
            Snackbar.LENGTH_SHORT
        ).show()
    }

    private fun refreshFilters() {
        viewModel.refresh(isRetry = true)
    }

    /**
     * With data null the form opens with no extra; with data set, the filter travels under
     * "extra_filter_data", which needs FilterData to be a type putExtra accepts.
     */
    private fun launchFilterForm(data: FilterData? = null) {
        val intent = Intent(this@FilterListActivity, FilterFormActivity::class.java).apply {
            data?.let { putExtra("extra_filter_data", it) }
        }
        try {
            // An unresolvable intent and an ActivityNotFoundException both end in the same "form
            // unavailable" snackbar rather than a crash.
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            } else {
                Snackbar.make(
                    binding.root,
                    getString(R.string.filter_form_unavailable),
                    Snackbar.LENGTH_SHORT
                ).show()
            }
        } catch (e: ActivityNotFoundException) {
            Snackbar.make(
                binding.root,
                getString(R.string.filter_form_unavailable),
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }

    private fun renderState(state: State) {
        // The spinner stays visible only for a refreshing Listing or ErrorRefreshing; Loading,
        // Error and a settled Listing all hide it.
        binding.content.refreshLayout.isRefreshing =
            (state as? Listing)?.isRefreshing == true || state is ErrorRefreshing
        // A Listing with three filters yields four rows, three FilterItems followed by EndItem; an
        // empty Listing yields only EmptyItem.
        val listItems = when (state) {
            is Listing -> buildList {
                addAll(state.filters.map { FilterItem(it) })
                add(
                    if (state.filters.isEmpty())
                        EmptyItem
                    else
                        EndItem
                )
            }

            is Loading -> listOf(LoadingItem)

            is ErrorRefreshing,
            is Error -> listOf(ErrorItem)
        }
        // Replaces the whole item list on each emission, so every state fully determines what the
        // list shows.
        adapter.setItems(listItems)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MainScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.appBar.toolbar)
        supportActionBar?.apply {
            title = getString(R.string.filters_title)
            setDisplayHomeAsUpEnabled(true)
        }

        binding.content.list.layoutManager = LinearLayoutManager(this)
        binding.content.list.adapter = adapter
        binding.content.refreshLayout.setColorSchemeResources(R.color.swipe_refresh_color)
        binding.content.refreshLayout.setOnRefreshListener {
            onSwipeRefresh()
        }
        adapter.setListener(object : FilterClickListener {
            override fun onFilterSelected(filter: FilterData) {
                onFilterItemClicked(filter)
            }

            override fun onRetry() {
                onRefreshRequested()
            }
        })
        binding.fab.setOnClickListener {
            onAddButtonClick(it)
        }

        // The refresh is requested once per onCreate; the collector below runs only between
        // STARTED and STOPPED and restarts on each start, rendering the current state again.
        viewModel.refresh()
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.getState().collect {
                    renderState(it)
                }
            }
        }

        // Registration lasts until onDestroy, so events are still handled while the activity is
        // stopped and their snackbars are shown on the hidden screen.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread, so the poster is not blocked and the view
     * model and views are touched only from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onFilterEvent(event: FilterEvent) {
        when (event) {
            is FilterEvent.Added -> onFilterAdded(event.filter)
            is FilterEvent.Removed -> onFilterRemoved(event.filterId)
            is FilterEvent.Edited -> onFilterEdited(event.filter)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow is routed through the back dispatcher, so any registered back
        // callbacks run before the activity finishes.
        return if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
