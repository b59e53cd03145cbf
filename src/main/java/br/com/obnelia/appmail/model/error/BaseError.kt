/*
 * Error subtype whose type is always "base"; its Code enum holds INVALID_SESSION.
 */
package br.com.obnelia.appmail.model.error

class BaseError : Error(type = TYPE) {

    companion object {
        const val TYPE = "base"
    }

    enum class Code {
        INVALID_SESSION
    }

}
