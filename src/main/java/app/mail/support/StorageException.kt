/*
 * Exception subclass that carries only the message passed to its constructor.
 */
package app.mail.support

class StorageException(msg: String) : Exception(msg)
