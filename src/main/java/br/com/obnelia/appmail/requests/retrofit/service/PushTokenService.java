package br.com.obnelia.appmail.requests.retrofit.service;

import K7.f_2;

import br.com.obnelia.appmail.requests.retrofit.data.PushTokenData;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Subscribe and unsubscribe are separate POSTs with distinct request body types.
 */
public interface PushTokenService {
    @POST("[token_subscribe]")
    Call<f_2> subscribe(@Body PushTokenData.SubscribeRequest subscribeRequest);

    @POST("[token_unsubscribe]")
    Call<f_2> unsubscribe(@Body PushTokenData.UnsubscribeRequest unsubscribeRequest);
}
