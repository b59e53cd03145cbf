package br.com.obnelia.appmail.requests.retrofit.adapter

import com.google.gson.JsonObject

class EmptyAdapter : Adapter<JsonObject, Unit?> {
    /**
     * Returns Unit whatever the body holds.
     */
    override fun from(result: JsonObject) {
        // The response body is ignored
    }
}
