/*
 * Builds a generic UNKNOWN_ERROR from the response; for example, 404 "Not Found" yields "ERROR ON
 * REQUEST, STATUS CODE 404, MESSAGE Not Found".
 */
package br.com.obnelia.appmail.requests.retrofit.adapter

import br.com.obnelia.appmail.model.error.Error

import retrofit2.Response

open class DefaultErrorAdapter<T> : Adapter<Response<T>, Error> {
    override fun from(result: Response<T>): Error {
        return Error("ERROR ON REQUEST, STATUS CODE " + result.code() + ", MESSAGE " + result.message(), "UNKNOWN_ERROR")
    }
}
