/*
 * A Throwable, not an Exception, that carries only a message and no cause.
 */
package app.exception2

class AppException(message: String) : Throwable(message)
