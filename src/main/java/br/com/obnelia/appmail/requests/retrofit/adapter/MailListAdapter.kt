package br.com.obnelia.appmail.requests.retrofit.adapter

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import br.com.obnelia.appmail.requests.retrofit.exception.SchemaValidatorException
import app.mail.log.Logger

/**
 * Adapter to build the list of previews from the response of app mail service's
 * mail list request.
 */
class MailListAdapter : Adapter<JsonObject, MailData.ListResponse> {

    /**
     * Adapt json response to list of email previews.
     *
     * @param result The json response of the mail list request.
     * @return The list of previews.
     */
    override fun from(result: JsonObject): MailData.ListResponse {
        // The whole result must pass the schema before any field is read, so a malformed response
        // throws instead of returning a partial list.
        if (AppMail.validatorJson.validateJson(result.toString(), "mail-list-result").not()) {
            throw SchemaValidatorException("Not valid mail list result " + result)
        }

        val hasNext: Boolean
        val hasNew: Boolean
        val recents: Boolean
        val array: JsonArray
        // Any failure reading the flags or the mails array is rethrown as the same schema error,
        // so callers only see one exception type.
        try {
            hasNext = result.get("has_next").getAsBoolean()
            hasNew = result.get("has_new").getAsBoolean()
            recents = result.get("recents").getAsBoolean()
            array = result.getAsJsonArray("mails")
        } catch (e: Exception) {
            throw SchemaValidatorException("Not valid mail list result " + result)
        }
        val builder = Gson()

        val mails = mutableListOf<MailData.MailPreview>()

        // Each mail is checked on its own; an invalid or unreadable entry is logged and skipped,
        // and the rest of the list is kept.
        for (json in array) {
            try {
                if (AppMail.validatorJson.validateJson(json.toString(), "mail-preview")) {
                    val item = builder.fromJson(json.toString(), MailData.MailPreview::class.java)!!
                    mails.add(item)
                } else {
                    Logger.verbose("Schema", "Not valid mail $json")
                }
            } catch (e: Exception) {
                Logger.error("Parse", "Not found elements", e)
            }
        }
        // Sorted by uid, highest first, whatever order the server sent.
        return MailData.ListResponse(mails.sortedByDescending { it.uid }, hasNext, hasNew, recents)
    }

}
