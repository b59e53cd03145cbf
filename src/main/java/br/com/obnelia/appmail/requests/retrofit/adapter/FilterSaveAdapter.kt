package br.com.obnelia.appmail.requests.retrofit.adapter

import K7.d_2
import K7.i_2

import br.com.obnelia.appmail.requests.retrofit.data.filter.FilterSaveResponse

class FilterSaveAdapter : Adapter<i_2, FilterSaveResponse> {
    override fun from(result: i_2): FilterSaveResponse {
        // Converted directly, with no schema check.
        return d_2().h(result, FilterSaveResponse::class.java)
    }
}
