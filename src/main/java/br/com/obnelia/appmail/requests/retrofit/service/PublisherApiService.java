package br.com.obnelia.appmail.requests.retrofit.service;

import K7.f_2;

import retrofit2.Call;
import retrofit2.http.GET;

public interface PublisherApiService {
    /**
     * A relative path, resolved against the base URL of the Retrofit instance that builds this
     * service.
     */
    @GET("wm-facelift-v3-menu.json")
    Call<f_2> getHubDetail();
}
