/*
 * Wraps the list of filters that arrive together in one response.
 */
package br.com.obnelia.lib.filters.data

data class FilterListResponse(
    val filters: List<FilterData>
)
