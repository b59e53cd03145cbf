/*
 * Retrofit endpoints for calendar config, events and user info; each returns an untyped Gson
 * JsonElement for the caller to parse.
 */
package br.com.obnelia.appmail.requests.retrofit.service;

import com.google.gson.JsonElement;

import br.com.obnelia.appmail.requests.retrofit.data.calendar.CalendarData;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CalendarService {
    @GET("[calendar_config]")
    Call<JsonElement> config();

    /**
     * Overload of config on the same path, sent as a POST carrying the Config as its body.
     */
    @POST("[calendar_config]")
    Call<JsonElement> config(@Body CalendarData.Config config);

    @POST("[calendar_events]")
    Call<JsonElement> createEvent(@Body CalendarData.CreateOrEditEvent createOrEditEvent);

    /**
     * Deletion is a POST to the uid's remove subpath; the calendar query parameter names the
     * calendar that holds the event.
     */
    @POST("[calendar_events]/{uid}/remove")
    Call<JsonElement> deleteEvent(@Path("uid") String uid, @Query("calendar") String calendar);

    @POST("[calendar_events]/{uid}")
    Call<JsonElement> editEvent(@Path("uid") String uid, @Body CalendarData.CreateOrEditEvent createOrEditEvent);

    /**
     * Lists the events of one calendar, with the timezone passed as a query parameter.
     */
    @GET("[calendar_events]")
    Call<JsonElement> listEvents(@Query("calendar") String calendar, @Query("timezone") String timezone);

    @GET("[calendar_user_ifo]")
    Call<JsonElement> userInfo();
}
