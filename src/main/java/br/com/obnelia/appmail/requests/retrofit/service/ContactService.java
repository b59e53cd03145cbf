/*
 * Retrofit endpoints that delete, sync and update contacts; each posts a typed ContactData request
 * as the body and returns raw JSON as a Gson JsonElement.
 */
package br.com.obnelia.appmail.requests.retrofit.service;

import com.google.gson.JsonElement;

import br.com.obnelia.appmail.requests.retrofit.data.ContactData;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ContactService {
    @POST("[contact_delete]")
    Call<JsonElement> delete(@Body ContactData.DeleteRequest deleteRequest);

    @POST("[contact_sync]")
    Call<JsonElement> sync(@Body ContactData.SyncRequest syncRequest);

    @POST("[contact_update]")
    Call<JsonElement> update(@Body ContactData.UpdateRequest updateRequest);
}
