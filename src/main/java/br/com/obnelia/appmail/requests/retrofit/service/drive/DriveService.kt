/*
 * Retrofit calls for listing a drive folder page and acting on one object; the responses stay
 * untyped JsonElement trees for callers to parse.
 */
package br.com.obnelia.appmail.requests.retrofit.service.drive

import com.google.gson.JsonElement
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface DriveService {
    /**
     * A null folderId makes Retrofit leave that query parameter out of the URL.
     */
    @GET("[drive_list]")
    fun list(@Query("folderId") folderId: Int?, @Query("page") page: Int, @Query("hash") emailHash: String): Call<JsonElement>

    @POST("[drive_analyse_file]")
    fun analyseFile(@Query("objectId") objectId: Long): Call<JsonElement>

    @POST("[drive_threat_accept]")
    fun acceptThreat(@Query("objectId") objectId: Long): Call<JsonElement>
}
