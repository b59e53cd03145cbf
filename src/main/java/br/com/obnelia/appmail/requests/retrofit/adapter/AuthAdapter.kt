/*
 * Validates a whole auth response against the "auth-result" schema and, if it passes, converts the
 * entire object to UserData.AuthResponse with the shared converter. A failing object raises
 * SchemaValidatorException carrying its JSON text.
 */
package br.com.obnelia.appmail.requests.retrofit.adapter

import com.google.gson.JsonObject

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.UserData
import br.com.obnelia.appmail.requests.retrofit.exception.SchemaValidatorException

class AuthAdapter : Adapter<JsonObject, UserData.AuthResponse> {
    override fun from(result: JsonObject): UserData.AuthResponse {
        if (AppMail.validatorJson.validateJson(result.toString(), SCHEMA)) {
            val converter =
                SimpleJsonCallbackListener.JSON_CONVERTER.fromJson(result.getAsJsonObject(), UserData.AuthResponse::class.java)
            // The non-null assertion turns a null conversion result into a NullPointerException
            // instead of returning null.
            return converter!!
        } else {
            throw SchemaValidatorException(result.toString())
        }
    }

    companion object {
        const val SCHEMA = "auth-result"
    }
}
