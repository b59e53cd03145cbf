/*
 * UOResponse specialised to a Gson JsonObject body; it passes body, error and session token on and
 * null as the fourth argument.
 */
package br.com.obnelia.appmail.requests.retrofit.data;

import com.google.gson.JsonObject;

import br.com.obnelia.appmail.model.SessionToken;

public final class UOResponseJson extends UOResponse<JsonObject> {
    public UOResponseJson(JsonObject jsonBody, br.com.obnelia.appmail.model.error.Error error, SessionToken sessionToken) {
        super(jsonBody, error, sessionToken, null);
    }
}
