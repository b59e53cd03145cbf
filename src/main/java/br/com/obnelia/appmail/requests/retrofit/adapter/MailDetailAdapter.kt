package br.com.obnelia.appmail.requests.retrofit.adapter

import K7.d_2
import K7.i_2

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.requests.retrofit.data.MailData
import br.com.obnelia.appmail.requests.retrofit.exception.SchemaValidatorException

class MailDetailAdapter(private val validateSchema: Boolean = true) : Adapter<i_2, MailData.Mail> {

    override fun from(result: i_2): MailData.Mail {
        val obj = result.h()

        // With validateSchema false the check is skipped entirely.
        if (validateSchema && !AppMail.validatorJson.validateJson(obj.toString(), SCHEMA)) {
            throw SchemaValidatorException("Not valid mail result $obj")
        }

        // Only the "mail" member is converted.
        val mail = obj.y("mail")
        return d_2().m(mail.toString(), MailData.Mail::class.java)
    }

    companion object {
        const val SCHEMA = "mail-detail-result"
    }
}
