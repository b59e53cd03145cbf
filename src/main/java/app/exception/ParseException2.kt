/*
 * Exception subclass that carries only a message, with no cause.
 */
package app.exception

class ParseException2 : Exception {
    constructor(msg: String) : super(msg)
}
