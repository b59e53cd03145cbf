package br.com.obnelia.appmail.requests.retrofit.data

import L7.c_2

import br.com.obnelia.appmail.model.SessionToken
import br.com.obnelia.appmail.model.error.Error

open class UOResponse<T> (val result: T? = null, val error: Error? = null,
@c_2(value = "new_token") val newToken: SessionToken? = null, @c_2(value = "new_storage_token") val newStorageToken: SessionToken? = null) {
    /**
     * A response counts as failed whenever error is set, even when result is also present.
     */
    fun isError(): Boolean {
        return error != null
    }
}
