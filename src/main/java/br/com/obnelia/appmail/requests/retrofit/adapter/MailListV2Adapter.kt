package br.com.obnelia.appmail.requests.retrofit.adapter

import K7.d_2
import K7.i_2
import br.com.obnelia.appmail.requests.retrofit.data.MailData

class MailListV2Adapter : Adapter<i_2, MailData.ListV2Response> {

    override fun from(result: i_2): MailData.ListV2Response {
        // There is no schema check here; the whole result is mapped directly.
        return d_2().m(result.toString(),
                MailData.ListV2Response::class.java)
    }
}
