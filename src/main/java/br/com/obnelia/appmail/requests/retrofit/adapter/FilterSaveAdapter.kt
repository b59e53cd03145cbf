/*
 * Converts the whole response object to FilterSaveResponse with a fresh Gson instance and, unlike
 * the validating adapters, no schema check.
 */
package br.com.obnelia.appmail.requests.retrofit.adapter

import com.google.gson.Gson
import com.google.gson.JsonObject

import br.com.obnelia.appmail.requests.retrofit.data.filter.FilterSaveResponse

class FilterSaveAdapter : Adapter<JsonObject, FilterSaveResponse> {
    override fun from(result: JsonObject): FilterSaveResponse {
        return Gson().fromJson(result, FilterSaveResponse::class.java)
    }
}
