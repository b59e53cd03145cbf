/*
 * Holds a filter's name, matched field and text, destination folder and match type.
 */
package br.com.obnelia.appmail.requests.retrofit.data.filter

data class FilterSaveRequest(
    val name : String,
    val fieldMatch: String,
    val textMatch: String,
    val folderName: String,
    val matchType:String
)
