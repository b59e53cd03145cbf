/*
 * A generic response envelope that carries a result or an error, plus optional refreshed session
 * and storage tokens read from new_token and new_storage_token. isError checks only error, so a
 * response with both fields null counts as success.
 */
package br.com.obnelia.appmail.requests.retrofit.data

import com.google.gson.annotations.SerializedName

import br.com.obnelia.appmail.model.SessionToken
import br.com.obnelia.appmail.model.error.Error

open class UOResponse<T> (val result: T? = null, val error: Error? = null,
@SerializedName(value = "new_token") val newToken: SessionToken? = null, @SerializedName(value = "new_storage_token") val newStorageToken: SessionToken? = null) {
    fun isError(): Boolean {
        return error != null
    }
}
