/*
 * Reactive contract for listing, creating, editing and deleting filters; each answers through an
 * RxJava Observable, and create and edit emit a FilterData.
 */
package app.filter.data

import br.com.obnelia.lib.filters.data.FilterData
import io.reactivex.rxjava3.core.Observable

/** The server-side mail filters (bound in AppModules to FilterRepositoryImpl). */
interface FilterRepository {
    fun listFilters(): Observable<List<FilterData>>

    fun createFilter(filter: FilterData): Observable<FilterData>

    fun editFilter(filter: FilterData): Observable<FilterData>

    fun deleteFilter(filterId: String): Observable<String>
}
