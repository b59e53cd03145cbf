/*
 * Receives a request's outcome: cancellation, a failure as the app's Error, or the Retrofit
 * response.
 */
package br.com.obnelia.appmail.requests.retrofit.callback;

import retrofit2.Response;

public interface CallbackListener<From> {
    void onCancel();

    void onFailure(br.com.obnelia.appmail.model.error.Error error);

    void onResponse(Response<From> response);
}
