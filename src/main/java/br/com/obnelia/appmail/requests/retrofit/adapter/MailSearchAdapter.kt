/*
 * Turns a search result into a SearchResponse. The whole object must first pass the
 * mail-search-result schema, or SchemaValidatorException is thrown. Each element of the mails
 * array is then checked against the mail-preview schema and parsed with Gson, while full_size is
 * passed through unchanged.
 */
package br.com.obnelia.appmail.requests.retrofit.adapter

import com.google.gson.Gson
import com.google.gson.JsonObject
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import br.com.obnelia.appmail.requests.retrofit.exception.SchemaValidatorException
import app.mail.log.Logger

/**
 * Builds the search response from the json result, skipping mails that are not valid previews.
 */
class MailSearchAdapter : Adapter<JsonObject, MailData.SearchResponse> {

    override fun from(result: JsonObject): MailData.SearchResponse {
        if (AppMail.validatorJson.validateJson(result.toString(), "mail-search-result").not()) {
            throw SchemaValidatorException(result.toString())
        }

        val json = Gson()
        val fullSize = result.get("full_size").getAsInt()
        val searchJsonArray = result.get("mails").getAsJsonArray()
        val searchResults = mutableListOf<MailData.MailPreview>()
        for (i in 0 until searchJsonArray.size()) {

            // Each element gets its own try, so a mail that fails validation or parsing is logged
            // and dropped while the rest survive; for example, 3 mails with 1 bad one give 2
            // previews.
            try {
                val mail = searchJsonArray.get(i).getAsJsonObject()
                if (AppMail.validatorJson.validateJson(mail.toString(), "mail-preview")) {
                    val item = json.fromJson(mail.toString(), MailData.MailPreview::class.java)!!
                    searchResults.add(item)
                } else {
                    Logger.verbose("Schema", "Not valid mail " + mail)

                }
            } catch (e: Exception) {
                Logger.error("Parse", "Not found elements", e)
            }

        }
        // Previews keep their array order, and fullSize comes from the server, not from the list
        // length.
        return MailData.SearchResponse(fullSize, searchResults)
    }

}
