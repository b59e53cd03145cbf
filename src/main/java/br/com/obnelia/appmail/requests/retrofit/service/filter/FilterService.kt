/*
 * Retrofit POST calls for listing, creating, editing and deleting mail filters, each returning an
 * untyped JsonElement. The PathVariablesData given through @Tag is attached to the OkHttp Request
 * rather than sent, so an interceptor can read it while building the URL.
 */
package br.com.obnelia.appmail.requests.retrofit.service.filter

import br.com.obnelia.appmail.requests.retrofit.data.filter.FilterSaveRequest
import br.com.obnelia.appmail.requests.retrofit.helper.UOInterceptorFactory.PathVariablesData
import com.google.gson.JsonElement
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Tag

/** The PathVariablesData tag fills the `{name}` parts of the resolved path (UOInterceptorFactory.URL_PARSER). */
interface FilterService {
    /**
     * The list and delete calls POST with an empty body.
     */
    @POST("[mail_filter_list]")
    fun listFilters(@Tag pathVariables: PathVariablesData): Call<JsonElement>

    /**
     * The FilterSaveRequest is serialized as the body by the converter configured for this
     * Retrofit instance.
     */
    @POST("[mail_filter_create]")
    fun createFilter(@Tag pathVariables: PathVariablesData, @Body body: FilterSaveRequest): Call<JsonElement>

    @POST("[mail_filter_edit]")
    fun editFilter(@Tag pathVariables: PathVariablesData, @Body body: FilterSaveRequest): Call<JsonElement>

    @POST("[mail_filter_delete]")
    fun deleteFilter(@Tag pathVariables: PathVariablesData): Call<JsonElement>
}
