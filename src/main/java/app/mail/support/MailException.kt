/*
 * Exception subclass that carries only the message passed to its constructor.
 */
package app.mail.support

class MailException(msg: String) : Exception(msg)
