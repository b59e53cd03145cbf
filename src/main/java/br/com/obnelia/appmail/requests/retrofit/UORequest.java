/*
 * Contract for a single HTTP request built on Retrofit and OkHttp. Implementers supply the client
 * builder, interceptors, converter and base URL from which the Retrofit provider is made, create
 * the call in doRequest, and run it asynchronously through enqueue. Outcomes go to callback
 * listeners held in a map under caller-chosen keys. An error adapter turns a Response into the
 * app's Error model.
 */
package br.com.obnelia.appmail.requests.retrofit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import br.com.obnelia.appmail.requests.retrofit.adapter.Adapter;
import br.com.obnelia.appmail.requests.retrofit.callback.CallbackListener;

import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

public interface UORequest<T> {
    void addCallbackListener(Object key, CallbackListener<T> callbackListener);

    Call<T> doRequest() throws NoSuchAlgorithmException;

    void enqueue();

    Map<Object, CallbackListener<T>> getCallbackListeners();

    OkHttpClient.Builder getClientBuilder();

    Converter.Factory getConverter();

    Adapter<Response<T>, br.com.obnelia.appmail.model.error.Error> getErrorAdapter();

    Retrofit getHttpProvider();

    Retrofit.Builder getHttpProviderBuilder();

    List<Interceptor> getInterceptors();

    Object getTag();

    String getUrl();

    void removeCallbackListener(Object key);
}
