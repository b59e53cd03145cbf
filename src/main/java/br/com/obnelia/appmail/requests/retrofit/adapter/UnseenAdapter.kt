package br.com.obnelia.appmail.requests.retrofit.adapter

import K7.d_2
import K7.i_2
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import br.com.obnelia.appmail.requests.retrofit.exception.SchemaValidatorException
import app.mail.log.Logger

/**
 * Builds the unseen mails response, newest uid first, skipping mails that are not valid previews.
 */
class UnseenAdapter : Adapter<i_2, MailData.UnseenResponse> {

    override fun from(result: i_2): MailData.UnseenResponse {
        if (AppMail.validatorJson.validateJson(result.toString(), "mail-unseen-result").not()) {
            throw SchemaValidatorException(result.toString())
        }

        // This read is not wrapped, so a failure here propagates as is rather than as
        // SchemaValidatorException.
        val mails = result.v("mails").d()
        val unseenResults = mutableListOf<MailData.MailPreview>()
        val json = d_2()
        for (i in 0 until mails.size()) {

            // One bad entry is logged and dropped; it does not fail the whole response.
            try {
                val mail = mails.v(i).h()
                if (AppMail.validatorJson.validateJson(mail.toString(), "mail-preview")) {
                    unseenResults.add(
                        json.m(mail.toString(), MailData.MailPreview::class.java)!!
                    )
                } else {
                    Logger.verbose("Schema", "Not valid mail " + mail)
                }
            } catch (e: Exception) {
                Logger.error("Parse", "Not found elements", e)
            }

        }
        return MailData.UnseenResponse(unseenResults.sortedByDescending { it.uid })
    }

}
