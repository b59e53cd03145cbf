/*
 * Holds one filter as plain strings, and is Serializable so it can pass through Java object
 * serialization.
 */
package br.com.obnelia.lib.filters.data

import java.io.Serializable

data class FilterData(
    val filterId: String,
    val name: String,
    val fieldMatch: String,
    val textMatch: String,
    val folderName: String,
    val matchType: String
) : Serializable
