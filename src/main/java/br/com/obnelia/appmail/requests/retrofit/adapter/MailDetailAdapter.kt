/*
 * Optionally validates the whole response against "mail-detail-result", then unwraps its "mail"
 * member and parses it with a new Gson into MailData.Mail.
 */
package br.com.obnelia.appmail.requests.retrofit.adapter

import com.google.gson.Gson
import com.google.gson.JsonObject

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import br.com.obnelia.appmail.requests.retrofit.exception.SchemaValidatorException

/**
 * Passing false skips the schema check; conversion still expects a "mail" member.
 */
class MailDetailAdapter(private val validateSchema: Boolean = true) : Adapter<JsonObject, MailData.Mail> {

    override fun from(result: JsonObject): MailData.Mail {
        val obj = result.getAsJsonObject()

        if (validateSchema && !AppMail.validatorJson.validateJson(obj.toString(), SCHEMA)) {
            throw SchemaValidatorException("Not valid mail result $obj")
        }

        val mail = obj.getAsJsonObject("mail")
        return Gson().fromJson(mail.toString(), MailData.Mail::class.java)
    }

    companion object {
        const val SCHEMA = "mail-detail-result"
    }
}
