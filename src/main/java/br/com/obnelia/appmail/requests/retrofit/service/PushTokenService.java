/*
 * Retrofit endpoints that subscribe and unsubscribe a push token; each posts the matching
 * PushTokenData request as the body and returns a raw JsonElement.
 */
package br.com.obnelia.appmail.requests.retrofit.service;

import com.google.gson.JsonElement;

import br.com.obnelia.appmail.requests.retrofit.data.PushTokenData;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PushTokenService {
    @POST("[token_subscribe]")
    Call<JsonElement> subscribe(@Body PushTokenData.SubscribeRequest subscribeRequest);

    @POST("[token_unsubscribe]")
    Call<JsonElement> unsubscribe(@Body PushTokenData.UnsubscribeRequest unsubscribeRequest);
}
