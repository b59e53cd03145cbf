package br.com.obnelia.appmail.requests.retrofit.adapter

import K7.i_2

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.exception.SchemaValidatorException

class DefaultAdapter<R : Any>(private val type: Class<R>, private val schema: String? = null) : Adapter<i_2, R> {
    override fun from(result: i_2): R {
        // Without a schema there is no check. Only "result" is validated, but the whole object is
        // converted.
        schema?.let {
            if (!AppMail.validatorJson.validateJson(result.v("result").toString(), schema))
                throw SchemaValidatorException(result.v("result").toString())
        }
        return SimpleJsonCallbackListener.JSON_CONVERTER.h(result.h(), type)
    }
}
