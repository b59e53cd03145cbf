/*
 * Wraps a single required filterId string, with no default value.
 */
package br.com.obnelia.appmail.requests.retrofit.data.filter

data class FilterSaveResponse(
    val filterId: String
)
