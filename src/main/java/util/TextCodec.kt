/*
 * Object-style wrappers over the imported Base64 extensions; each method takes the text as an
 * argument and forwards it.
 */
package util

import app.calendar.util.decodeBase64
import app.calendar.util.encodeBase64

/**
 * Base64 (UTF-8, no line breaks) of the mail texts the server sends and receives.
 */
object TextCodec {

    fun encodeBase64(text: String): String = text.encodeBase64()

    fun decodeBase64(text: String): String = text.decodeBase64()
}
