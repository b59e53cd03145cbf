/*
 * Builds a send-mail error from the parent adapter's error, replacing its code based on the HTTP
 * status and setting the send request's error type.
 */
package br.com.obnelia.appmail.requests.retrofit.adapter

import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.UOMailSendRequest
import retrofit2.Response

class SendMailErrorAdapter<T> : DefaultErrorAdapter<T>() {
    override fun from(result: Response<T>): Error {
        val error = super.from(result)
        // Only status 413 gets a specific code; every other status becomes UNKNOWN_ERROR.
        error.code = if (result.code() == 413) "HTTP_413" else "UNKNOWN_ERROR"
        error.type = UOMailSendRequest.Errors.getType()
        return error
    }
}
