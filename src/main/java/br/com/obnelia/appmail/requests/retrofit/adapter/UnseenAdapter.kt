/*
 * Turns an unseen-mails result into an UnseenResponse. The whole object must pass the
 * mail-unseen-result schema, or SchemaValidatorException is thrown. Each element of mails is then
 * checked against mail-preview and parsed with Gson.
 */
package br.com.obnelia.appmail.requests.retrofit.adapter

import com.google.gson.Gson
import com.google.gson.JsonObject
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import br.com.obnelia.appmail.requests.retrofit.exception.SchemaValidatorException
import app.mail.log.Logger

/**
 * Builds the unseen mails response, newest uid first, skipping mails that are not valid previews.
 */
class UnseenAdapter : Adapter<JsonObject, MailData.UnseenResponse> {

    override fun from(result: JsonObject): MailData.UnseenResponse {
        if (AppMail.validatorJson.validateJson(result.toString(), "mail-unseen-result").not()) {
            throw SchemaValidatorException(result.toString())
        }

        val mails = result.get("mails").getAsJsonArray()
        val unseenResults = mutableListOf<MailData.MailPreview>()
        val json = Gson()
        for (i in 0 until mails.size()) {

            // Because each element has its own try, a non-object element or a Gson failure is
            // logged and skipped instead of failing the whole response.
            try {
                val mail = mails.get(i).getAsJsonObject()
                if (AppMail.validatorJson.validateJson(mail.toString(), "mail-preview")) {
                    unseenResults.add(
                        json.fromJson(mail.toString(), MailData.MailPreview::class.java)!!
                    )
                } else {
                    Logger.verbose("Schema", "Not valid mail " + mail)
                }
            } catch (e: Exception) {
                Logger.error("Parse", "Not found elements", e)
            }

        }
        // Sorted newest first by uid, so uids 5, 9 and 7 come out as 9, 7, 5.
        return MailData.UnseenResponse(unseenResults.sortedByDescending { it.uid })
    }

}
