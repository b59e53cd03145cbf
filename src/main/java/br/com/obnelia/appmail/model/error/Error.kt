/*
 * Error model that Gson can fill, carrying a message, a code string, optional alert data and the
 * uid of the related draft. Subclasses set type through the secondary constructor, and code is
 * compared against the Code enum names to derive the two flag properties.
 */
package br.com.obnelia.appmail.model.error

import com.google.gson.annotations.SerializedName

import br.com.obnelia.appmail.model.RemoteAlertData

open class Error(
    var message: String = "",
    var code: String = Code.UNKNOWN_ERROR.name,
    var alertData: RemoteAlertData? = null,
    @field:SerializedName("draft_uid")
    var draftUid: Long? = null
) {

    var type: String = ""

    /**
     * BaseError's call with the named argument type resolves here, because the primary constructor
     * has no type parameter; code defaults to "" here, not UNKNOWN_ERROR.
     */
    constructor(
        message: String = "",
        code: String = "",
        type: String = "",
        draftUid: Long? = null,
        alertData: RemoteAlertData? = null
    ) : this(message, code, alertData, draftUid) {
        this.type = type
    }

    // Evaluated once from the code given at construction
    val isWithoutConnectionError: Boolean = code == Code.WITHOUT_CONNECTION.name

    /**
     * True when no code is passed to the primary constructor; false through the secondary
     * constructor's "" default.
     */
    val isUnknownError: Boolean = code == Code.UNKNOWN_ERROR.name

    /**
     * For example "TYPE:base CODE:INVALID_SESSION MESSAGE:expired".
     */
    override fun toString(): String {
        return "TYPE:$type CODE:$code MESSAGE:$message"
    }

    enum class Code {
        WITHOUT_CONNECTION,
        UNKNOWN_ERROR,
        SCHEMA_VALIDATOR
    }
}
