/*
 * Retrofit endpoints for login, auth and user info, each returning a raw JsonElement.
 */
package br.com.obnelia.appmail.requests.retrofit.service;

import com.google.gson.JsonElement;

import br.com.obnelia.appmail.requests.retrofit.data.UserData;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserService {
    @POST("[login]")
    Call<JsonElement> login(@Body UserData.LoginRequest loginRequest);

    /**
     * Sends no body; the session, dna and user agent values travel as the x-sess, x-dna and
     * x-user-agent headers.
     */
    @POST("[login_v3]")
    Call<JsonElement> loginV3(@Header("x-sess") String sess, @Header("x-dna") String dna, @Header("x-user-agent") String userAgent);

    @GET("[auth]")
    Call<JsonElement> oauth();

    @POST("[auth]")
    Call<JsonElement> oauth(@Body UserData.OAuthRequest oAuthRequest);

    @GET("[user_info]")
    Call<JsonElement> userInfo(@Query("email") String email);

    /**
     * Uses the same path as userInfo but adds those three headers alongside the email query
     * parameter.
     */
    @GET("[user_info]")
    Call<JsonElement> userInfoV3(@Query("email") String email, @Header("x-sess") String sess, @Header("x-dna") String dna, @Header("x-user-agent") String userAgent);
}
