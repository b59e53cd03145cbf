/*
 * Exception subclass carrying a message and a parent exception as its cause.
 */
package app.exception

class WrappedException : Exception {
    constructor(msg: String, parent: Exception) : super(msg, parent)
}
