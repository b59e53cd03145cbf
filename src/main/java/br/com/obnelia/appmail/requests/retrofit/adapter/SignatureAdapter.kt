package br.com.obnelia.appmail.requests.retrofit.adapter

import K7.d_2
import K7.i_2
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import br.com.obnelia.appmail.requests.retrofit.exception.SchemaValidatorException

class SignatureAdapter : Adapter<i_2, MailData.SignatureResponse> {

    override fun from(result: i_2): MailData.SignatureResponse {
        // The schema check and the mapping both use this value, so they work on the same data.
        val json = result.h()
        if (AppMail.validatorJson.validateJson(json.toString(), SCHEMA).not()) {
            throw SchemaValidatorException("Not valid mail result " + json)
        }

        return d_2().h(json, MailData.SignatureResponse::class.java)
    }

    companion object {
        const val SCHEMA = "mail-signature-result"
    }

}
