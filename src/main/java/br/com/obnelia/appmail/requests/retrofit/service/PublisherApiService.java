/*
 * Fetches a fixed JSON menu file, relative to the Retrofit base URL, as a raw JsonElement.
 */
package br.com.obnelia.appmail.requests.retrofit.service;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.http.GET;

public interface PublisherApiService {
    @GET("wm-facelift-v3-menu.json")
    Call<JsonElement> getHubDetail();
}
