/*
 * Holds the filter list screen's state as a StateFlow and fills it from the repository through an
 * RxJava subscription. Both refresh and reload run loadFilters, which drops overlapping requests,
 * sets an interim state and then subscribes. A success replaces the state with a fresh Listing. A
 * failure either moves to Error or keeps the list marked as failed. Local add, update and remove
 * edit a shown Listing in place and fall back to a full refresh from any other state.
 */
package app.filter.form

import android.util.Log
import androidx.lifecycle.ViewModel
import br.com.obnelia.lib.filters.data.FilterData
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.filter.data.FilterRepository
import java.util.concurrent.TimeUnit

class FilterListViewModel : ViewModel(), KoinComponent {

    sealed class State {
        data object Loading : State()
        data class Listing(
            val filters: List<FilterData>,
            val hasMore: Boolean,
            val isRefreshing: Boolean,
            val refreshFailed: Boolean
        ) : State()

        data class ErrorRefreshing(val previousError: Boolean = true) : State()
        data object Error : State()
    }

    private val repository: FilterRepository by inject()

    private val state = MutableStateFlow<State>(
        State.Loading
    )

    private val disposables = CompositeDisposable()

    fun getState(): StateFlow<State> {
        return state
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    fun refresh(isRetry: Boolean = false) {
        loadFilters(showLoading = true, isRetry = isRetry)
    }


    /**
     * Set for each load and cleared only in onFiltersLoaded or handleLoadError, so a refresh or
     * reload issued while one is pending is ignored.
     */
    private var loadInFlight: Boolean = false

    private fun loadFilters(showLoading: Boolean, isRetry: Boolean = false) {
        if (loadInFlight) return
        loadInFlight = true
        updateRefreshingState(showLoading)

        // A retry waits 1000 ms before calling listFilters; the timer's single tick value is
        // discarded by fetchFilters, while a first attempt queries the repository immediately.
        val source =
            if (!isRetry) repository.listFilters()
            else Observable.timer(1000, TimeUnit.MILLISECONDS)
                .flatMap(::fetchFilters)

        val onNext: (List<FilterData>) -> Unit = { onFiltersLoaded(it) }
        val onError: (Throwable) -> Unit = { e -> handleLoadError(showLoading, isRetry, e) }

        val disposable = source.subscribe({ onNext(it) }, onError)

        // Collected so onCleared clears every subscription still running when the ViewModel goes
        // away.
        disposables.add(disposable)
    }



    private fun fetchFilters(tick: Long) = repository.listFilters()


    private fun onFiltersLoaded(filters: List<FilterData>) {
        // hasMore, isRefreshing and refreshFailed are all false, so any success clears flags left
        // by an earlier reload or failure.
        state.value = State.Listing(filters, false, false, false)
        loadInFlight = false
    }

    fun reload() {
        loadFilters(showLoading = false)
    }

    private fun updateRefreshingState(showLoading: Boolean) {
        val currentState = state.value
        Log.d("FilterListViewModel", "updateRefreshingState called. showLoading=$showLoading, currentState=${currentState::class.java.simpleName}")

        // refresh hides the list behind Loading, while reload keeps it visible, e.g. a Listing of
        // 3 filters becomes the same 3 filters with isRefreshing true; a reload started from Error
        // becomes ErrorRefreshing.
        if (showLoading) {
            state.value = State.Loading
        } else {
            when (currentState) {
                is State.Listing -> {
                    state.value = currentState.copy(isRefreshing = true, refreshFailed = false)
                }
                is State.Error -> {
                    state.value = State.ErrorRefreshing()
                }
                else -> {
                    // Other states are left unchanged.
                    Log.w("FilterListViewModel", "updateRefreshingState ignored. Unexpected state=${currentState::class.java.simpleName}")
                }
            }
        }
    }
    private fun handleLoadError(showLoading: Boolean, isRetry: Boolean, e: Throwable) {
        Log.e("FilterListViewModel", "requestFilters failed. showLoading=$showLoading, isRetry=$isRetry", e)
        loadInFlight = false
        markRefreshFailed(showLoading)
    }
    private fun markRefreshFailed(showLoading: Boolean) {
        val currentState = state.value
        // A refresh failure, or a failure while in Loading or Error, ends in Error; a reload
        // failure from ErrorRefreshing also returns to Error, and only a reload failure from
        // Listing keeps the list with refreshFailed true.
        if (showLoading || (currentState !is State.Listing && currentState !is State.ErrorRefreshing)) {
            state.value = State.Error
        } else {
            state.value = if (currentState is State.ErrorRefreshing) {
                State.Error
            } else {
                (currentState as State.Listing).copy(
                    isRefreshing = false,
                    refreshFailed = true
                )
            }
        }
    }
    fun addFilter(filter: FilterData) {
        val currentState = state.value
        if (currentState is State.Listing) {
            state.value = currentState.copy(
                filters = listOf(filter) + currentState.filters,
                isRefreshing = false,
                refreshFailed = false
            )
        } else {
            refresh()
        }
    }

    fun updateFilter(filter: FilterData) {
        val currentState = state.value
        if (currentState is State.Listing) {
            state.value = currentState.copy(
                filters = currentState.filters.map {
                    // Entries are matched by filterId; if none matches, the list stays the same.
                    if (it.filterId == filter.filterId) filter else it
                },
                isRefreshing = false,
                refreshFailed = false
            )
        } else {
            refresh()
        }
    }

    fun removeFilter(filterId: String) {
        val currentState = state.value
        if (currentState is State.Listing) {
            state.value = currentState.copy(
                filters = currentState.filters.filterNot { it.filterId == filterId },
                isRefreshing = false,
                refreshFailed = false
            )
        } else {
            refresh()
        }
    }

    companion object
}
