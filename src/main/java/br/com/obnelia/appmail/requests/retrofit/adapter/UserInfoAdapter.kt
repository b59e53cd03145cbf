package br.com.obnelia.appmail.requests.retrofit.adapter

import K7.d_2
import K7.i_2
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.requests.retrofit.data.UserData
import br.com.obnelia.appmail.requests.retrofit.exception.SchemaValidatorException

class UserInfoAdapter : Adapter<i_2, UserData.UserInfo> {

    override fun from(result: i_2): UserData.UserInfo {
        // An invalid result throws before mapping, so no partly filled user info is returned.
        if (AppMail.validatorJson.validateJson(result.toString(), SCHEMA).not()) {
            throw SchemaValidatorException("Not valid user info " + result)
        }
        return d_2().m(result.toString(), UserData.UserInfo::class.java)
    }

    companion object {
        const val SCHEMA = "user-info"
    }
}
