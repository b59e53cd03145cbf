/*
 * Checks only the "result" member against the optional schema, then converts the whole object, not
 * just "result", to the given type. With a null schema, nothing is validated.
 */
package br.com.obnelia.appmail.requests.retrofit.adapter

import com.google.gson.JsonObject

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.requests.retrofit.callback.SimpleJsonCallbackListener
import br.com.obnelia.appmail.requests.retrofit.exception.SchemaValidatorException

class DefaultAdapter<R : Any>(private val type: Class<R>, private val schema: String? = null) : Adapter<JsonObject, R> {
    override fun from(result: JsonObject): R {
        schema?.let {
            if (!AppMail.validatorJson.validateJson(result.get("result").toString(), schema))
                throw SchemaValidatorException(result.get("result").toString())
        }
        return SimpleJsonCallbackListener.JSON_CONVERTER.fromJson(result.getAsJsonObject(), type)
    }
}
