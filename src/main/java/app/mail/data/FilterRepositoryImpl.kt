/*
 * Implements FilterRepository by delegating to request classes. Create copies the returned id into
 * the filter, while edit and delete re-emit their input.
 */
package app.mail.data

import io.reactivex.rxjava3.core.Observable
import br.com.obnelia.appmail.requests.retrofit.filter.UOFilterCreateRequest
import br.com.obnelia.appmail.requests.retrofit.filter.UOFilterDeleteRequest
import br.com.obnelia.appmail.requests.retrofit.filter.UOFilterEditRequest
import br.com.obnelia.appmail.requests.retrofit.filter.UOFilterListRequest
import br.com.obnelia.lib.filters.data.FilterData
import app.filter.data.FilterRepository

class FilterRepositoryImpl : FilterRepository {

    /**
     * A blank id, either empty or whitespace only, becomes "filter_" followed by the current time
     * in milliseconds. Any other id is kept as given.
     */
    private fun validateFilterId(filterId: String): String {
        return if (filterId.isBlank()) "filter_" + System.currentTimeMillis() else filterId
    }

    override fun listFilters(): Observable<List<FilterData>> {
        return UOFilterListRequest.createObservable()
    }

    override fun createFilter(filter: FilterData): Observable<FilterData> {
        return UOFilterCreateRequest.createObservable(filter).map { id ->
            val newFilterId = validateFilterId(id)
            // The resolved id is passed as the first argument of copy; the other fields stay as
            // sent.
            filter.copy(newFilterId)
        }
    }

    override fun editFilter(filter: FilterData): Observable<FilterData> {
        // The response value is discarded, so subscribers get back the filter they sent each time
        // the request emits.
        return UOFilterEditRequest.createObservable(filter).map { filter }
    }

    override fun deleteFilter(filterId: String): Observable<String> {
        return UOFilterDeleteRequest.createObservable(filterId).map { filterId }
    }
}
