/*
 * Exception subclass that carries only a message, with no cause.
 */
package app.exception

class NetworkException : Exception {
    constructor(msg : String) : super(msg)
}
