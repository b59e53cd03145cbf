package br.com.obnelia.appmail.requests.retrofit.adapter

import K7.d_2
import K7.i_2
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import br.com.obnelia.appmail.requests.retrofit.exception.SchemaValidatorException
import app.mail.log.Logger

/**
 * Builds the search response from the json result, skipping mails that are not valid previews.
 */
class MailSearchAdapter : Adapter<i_2, MailData.SearchResponse> {

    override fun from(result: i_2): MailData.SearchResponse {
        if (AppMail.validatorJson.validateJson(result.toString(), "mail-search-result").not()) {
            throw SchemaValidatorException(result.toString())
        }

        val json = d_2()
        // These reads are not wrapped, so a failure here propagates as is rather than as
        // SchemaValidatorException.
        val fullSize = result.v("full_size").c()
        val searchJsonArray = result.v("mails").d()
        val searchResults = mutableListOf<MailData.MailPreview>()
        // The total comes from the result, not from the parsed mails, so it can exceed
        // searchResults when entries are skipped.
        for (i in 0 until searchJsonArray.size()) {

            try {
                val mail = searchJsonArray.v(i).h()
                if (AppMail.validatorJson.validateJson(mail.toString(), "mail-preview")) {
                    val item = json.m(mail.toString(), MailData.MailPreview::class.java)!!
                    searchResults.add(item)
                } else {
                    Logger.verbose("Schema", "Not valid mail " + mail)

                }
            } catch (e: Exception) {
                Logger.error("Parse", "Not found elements", e)
            }

        }
        // Results keep the server's order; they are not sorted by uid.
        return MailData.SearchResponse(fullSize, searchResults)
    }

}
