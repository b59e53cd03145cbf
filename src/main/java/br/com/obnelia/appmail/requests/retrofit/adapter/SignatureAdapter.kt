/*
 * Checks the signature JSON against the mail-signature-result schema and throws
 * SchemaValidatorException on failure; otherwise Gson maps it to a SignatureResponse.
 */
package br.com.obnelia.appmail.requests.retrofit.adapter

import com.google.gson.Gson
import com.google.gson.JsonObject
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import br.com.obnelia.appmail.requests.retrofit.exception.SchemaValidatorException

class SignatureAdapter : Adapter<JsonObject, MailData.SignatureResponse> {

    override fun from(result: JsonObject): MailData.SignatureResponse {
        // getAsJsonObject on a JsonObject returns that same object, so json and result refer to
        // the same value.
        val json = result.getAsJsonObject()
        if (AppMail.validatorJson.validateJson(json.toString(), SCHEMA).not()) {
            throw SchemaValidatorException("Not valid mail result " + json)
        }

        return Gson().fromJson(json, MailData.SignatureResponse::class.java)
    }

    companion object {
        const val SCHEMA = "mail-signature-result"
    }

}
