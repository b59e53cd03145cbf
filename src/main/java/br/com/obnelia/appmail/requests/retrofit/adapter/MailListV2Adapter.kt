/*
 * Maps the whole mail list JSON straight to a ListV2Response with Gson, with no schema check and
 * no per-mail filtering.
 */
package br.com.obnelia.appmail.requests.retrofit.adapter

import com.google.gson.Gson
import com.google.gson.JsonObject
import br.com.obnelia.appmail.requests.retrofit.data.MailData

class MailListV2Adapter : Adapter<JsonObject, MailData.ListV2Response> {

    override fun from(result: JsonObject): MailData.ListV2Response {
        return Gson().fromJson(result.toString(),
                MailData.ListV2Response::class.java)
    }
}
