package br.com.obnelia.appmail.manager.html

import app.calendar.util.encodeBase64

/**
 * Element ids and builders for the JavaScript call strings sent to the compose editor page.
 */
object HtmlComposeTags {

    const val COMPOSE_ID = "content-compose-uol"
    const val REPLY_ID = "content-reply-uol"
    const val SIGNATURE_ID = "content-signature-uol"
    const val ALL_ID = "content-all-uol"

    fun jsEditorIsReady() = "editorIsReady()"
    fun jsRemoveFormat() = "removeFormat()"
    fun jsShowReply() = "showReply()"
    fun jsGetHtml() = "getHtml()"
    fun jsDarkMode(dark: Boolean) = "darkTheme($dark)"
    fun jsChangeSignature(signatureBase64: String) = "changeSignature('$signatureBase64')"

    /**
     * Strings are single-quoted and other values use toString, so ("size", 3) gives format('size',
     * 3) and ("color", "red") gives format('color', 'red').
     */
    fun jsFormat(name: String, value: Any): String {
        val params = if (value is String) {
            "'$value'"
        } else {
            value.toString()
        }

        return "format('$name', $params)"
    }

    fun jsInsertImage(path: String): String {
        // The path is Base64-encoded before it is embedded as the argument.
        return "insertImage('${path.encodeBase64()}')"
    }
}
