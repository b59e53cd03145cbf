/*
 * Checks a JSON reply against the "response" schema, converts it to UOResponseJson and routes it
 * to a weakly held listener. An error payload becomes either an invalid-session signal or an error
 * callback. A result payload is converted by the adapter and passed to success, after which any
 * new token or storage token is handed on. Failures while checking or converting become errors
 * with code SCHEMA_VALIDATOR or UNKNOWN_ERROR.
 */
package br.com.obnelia.appmail.requests.retrofit.callback

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.adapter.Adapter
import br.com.obnelia.appmail.requests.retrofit.data.UOResponseJson
import br.com.obnelia.appmail.requests.retrofit.exception.SchemaValidatorException
import com.google.gson.Gson
import java.lang.ref.WeakReference
import retrofit2.Response
import app.mail.log.Logger

open class SimpleJsonCallbackListener<R>(
        listener: Listener<R>?,
        val adapter: Adapter<JsonObject, R>
) : CallbackListener<JsonElement> {

    companion object {
        const val SCHEMA_RESPONSE = "response"
        /**
         * One Gson instance is shared by all listeners of this type.
         */
        val JSON_CONVERTER = Gson()
    }

    private val listener = WeakReference<Listener<R>>(listener)

    /**
     * The try also covers the listener's success call, so an exception thrown there is reported as
     * a failure too.
     */
    private fun callSuccess(payload: JsonObject) {
        try {
            Logger.instance.d("SimpleJsonCallbackListener::callSuccess", "calling success service listener")
            listener.get()?.success(adapter.from(payload))
        } catch (e: SchemaValidatorException) {
            onFailure(
                    Error(
                            message = e.message ?: "",
                            code = "SCHEMA_VALIDATOR"
                    )
            )
        } catch (e: Exception) {
            // A missing message becomes an empty string so Error always gets text.
            val message =  e.message ?: ""
            Logger.instance.e("SimpleJsonCallbackListener::callSuccess", message, e)
            onFailure(
                    Error(
                            message = message,
                            code = "UNKNOWN_ERROR"
                    )
            )
        }
    }

    private fun changeToken(token: String) {
        listener.get()?.newToken(token)
    }

    private fun invalidSession() {
        listener.get()?.invalidSession()
    }

    /**
     * The schema is named by string, and the check is done by the application-wide validator.
     */
    private fun isValid(json: String, schema: String): Boolean =
            AppMail.validatorJson.validateJson(json, schema)

    override fun onCancel() {
        listener.get()?.cancel()
    }

    override fun onFailure(error: Error) {
        Logger.instance.d("SimpleJsonCallbackListener::onFailure", "calling success service listener")
        listener.get()?.error(error)
    }

    override fun onResponse(response: Response<JsonElement>) {
        // A null body becomes an empty string, so it fails the check below without calling the
        // validator.
        val responseBody = response.body()?.toString() ?: ""

        // The raw body is included in the error message, so failures show what was received.
        if (responseBody.isNullOrEmpty() || !isValid(responseBody, SCHEMA_RESPONSE)) {
            onFailure(
                    Error(
                            message = "Response body is null or is not valid for schema $SCHEMA_RESPONSE [$responseBody]",
                            code = "SCHEMA_VALIDATOR"
                    )
            )
        } else {
            val data = JSON_CONVERTER.fromJson(response.body()!!.getAsJsonObject(), UOResponseJson::class.java)
            onResponse(data)
        }
    }

    private fun onResponse(json: UOResponseJson) {

        Logger.instance.d("SimpleJsonCallbackListener::onResponse", "receive response on callback listener")

        // INVALID_SESSION sends no error callback; the listener gets invalidSession followed by
        // cancel, and every other code goes to error.
        if (json.isError()) {
            json.error!!.apply {
                when (code) {
                    "INVALID_SESSION" -> {
                        invalidSession()
                        onCancel()
                    }
                    else ->
                        onFailure(this)
                }
            }
        } else {
            val result = json.result!!
            // The result is delivered before any token update, and because callSuccess catches its
            // own exceptions the token steps below still run when conversion fails.
            callSuccess(result)

            val token = json.newToken
            if (token != null) {
                changeToken(token.code)
            }

            // Each token is optional and forwarded only when present, by its code.
            val storageToken = json.newStorageToken
            if (storageToken != null) {
                listener.get()?.newStorageToken(storageToken!!.code)
            }
        }
    }
}
