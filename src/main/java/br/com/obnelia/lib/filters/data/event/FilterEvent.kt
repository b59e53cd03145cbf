/*
 * Describes one change to the filter set: Added and Edited carry the whole filter, Removed only
 * its id.
 */
package br.com.obnelia.lib.filters.data.event

import br.com.obnelia.lib.filters.data.FilterData

sealed class FilterEvent {

    data class Added(
        val filter: FilterData
    ) : FilterEvent()

    data class Edited(
        val filter: FilterData
    ) : FilterEvent()

    data class Removed(
        val filterId: String
    ) : FilterEvent()

}
