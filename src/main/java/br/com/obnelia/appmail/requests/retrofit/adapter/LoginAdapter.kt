/*
 * Validates the whole response against the "login-result" schema but converts only its nested
 * "token" object to UserData.Token. A failing response raises SchemaValidatorException with the
 * full JSON text.
 */
package br.com.obnelia.appmail.requests.retrofit.adapter

import com.google.gson.JsonObject

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.UserData
import br.com.obnelia.appmail.requests.retrofit.exception.SchemaValidatorException

class LoginAdapter : Adapter<JsonObject, UserData.Token> {
    override fun from(result: JsonObject): UserData.Token {
        if (AppMail.validatorJson.validateJson(result.toString(), SCHEMA)) {
            val converter =
                SimpleJsonCallbackListener.JSON_CONVERTER.fromJson(result.getAsJsonObject("token"), UserData.Token::class.java)
            return converter!!
        } else {
            throw SchemaValidatorException(result.toString())
        }
    }

    companion object {
        const val SCHEMA = "login-result"
    }
}
