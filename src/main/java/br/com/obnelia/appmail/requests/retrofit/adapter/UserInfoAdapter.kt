/*
 * Validates the user info JSON against the user-info schema and throws SchemaValidatorException if
 * it fails; otherwise Gson maps the whole object to UserData.UserInfo.
 */
package br.com.obnelia.appmail.requests.retrofit.adapter

import com.google.gson.Gson
import com.google.gson.JsonObject
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.requests.retrofit.data.UserData
import br.com.obnelia.appmail.requests.retrofit.exception.SchemaValidatorException

class UserInfoAdapter : Adapter<JsonObject, UserData.UserInfo> {

    override fun from(result: JsonObject): UserData.UserInfo {
        if (AppMail.validatorJson.validateJson(result.toString(), SCHEMA).not()) {
            throw SchemaValidatorException("Not valid user info " + result)
        }
        return Gson().fromJson(result.toString(), UserData.UserInfo::class.java)
    }

    companion object {
        /**
         * Name of the schema that every user info response is validated against.
         */
        const val SCHEMA = "user-info"
    }
}
