package br.com.obnelia.appmail.requests.retrofit.adapter

import K7.i_2

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.data.UserData
import br.com.obnelia.appmail.requests.retrofit.exception.SchemaValidatorException

class LoginAdapter : Adapter<i_2, UserData.Token> {
    override fun from(result: i_2): UserData.Token {
        // The whole response is validated, but only the "token" member is converted.
        if (AppMail.validatorJson.validateJson(result.toString(), SCHEMA)) {
            val converter =
                SimpleJsonCallbackListener.JSON_CONVERTER.h(result.y("token"), UserData.Token::class.java)
            // Throws if the conversion yields null.
            return converter!!
        } else {
            throw SchemaValidatorException(result.toString())
        }
    }

    companion object {
        const val SCHEMA = "login-result"
    }
}
