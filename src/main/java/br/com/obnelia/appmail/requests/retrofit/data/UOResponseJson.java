package br.com.obnelia.appmail.requests.retrofit.data;

import K7.i_2;

import br.com.obnelia.appmail.model.SessionToken;

/**
 * Bundles a response body with an Error and a SessionToken.
 */
public final class UOResponseJson extends UOResponse<i_2> {
    public UOResponseJson(i_2 jsonBody, br.com.obnelia.appmail.model.error.Error error, SessionToken sessionToken) {
        super(jsonBody, error, sessionToken, null, 8, null);
    }
}
