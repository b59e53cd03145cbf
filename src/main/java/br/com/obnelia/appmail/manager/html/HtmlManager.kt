/*
 * Turns mail HTML into the forms the app needs for reading, composing, replying, forwarding,
 * sending and sanitizing, using Jsoup for parsing and a bundled compose template whose elements
 * are found by id. A tag and attribute allow-list is loaded lazily on first use, from the remote
 * config key or else a bundled JSON asset, and feeds two derived lazies: the Jsoup Safelist used
 * by sanitizerSafety and the list of tags that may carry inline styles, used by inlineCss. Most
 * public methods catch any Throwable from parsing, log it, and return a fallback: the input, an
 * empty string, a default or null.
 */
package br.com.obnelia.appmail.manager.html

import com.google.gson.Gson

import app.mail.stories.AttachmentUtils

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.MimeTypeMail

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import app.calendar.util.encodeBase64

import org.jsoup.Jsoup

import app.mail.log.AppLog

import org.jsoup.nodes.Document

import org.jsoup.safety.Safelist

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import java.util.StringTokenizer

import kotlin.reflect.KClass

internal class HtmlManager private constructor() {
    companion object {
        /**
         * Process-wide singleton created on first access; Kotlin's default lazy mode synchronizes
         * that first creation.
         */
        val instance: HtmlManager by lazy { HtmlManager() }

        private const val COMPOSE_TEMPLATE_FILE = "html/compose-template.html"
        private const val SAFETY_HTML = "safety_html"
        private const val SAFETY_HTML_FILE = "html/safety_html.json"
    }

    /**
     * Resolved once, on the first access from the whitelist or tagsAcceptStyle lazies, and then
     * kept for the life of the instance.
     */
    private val safetyHtml: SafetyHtml by lazy {
        AppMail.ensureInitialized()
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        var remoteDefinitions: String? = null

        // The key counts as present only when the prefix lookup returns exactly that key;
        // otherwise remoteDefinitions stays null and the bundled asset is used.
        if (remoteConfig.getKeysByPrefix(SAFETY_HTML).contains(SAFETY_HTML)) {
            val configValue = remoteConfig.getValue(SAFETY_HTML)
            // Remote config value read as the requested type (String)
            val type: KClass<*> = String::class

            when (type) {
                Boolean::class -> try {
                    configValue.asBoolean()
                } catch (e: IllegalArgumentException) {
                    AppLog.warn("GET_CONFIG", "don't convert value -> boolean", e)
                }
                // Only this branch assigns remoteDefinitions; the other branches convert the value
                // and discard the result.
                String::class -> remoteDefinitions = configValue.asString() as? String
                Int::class, Long::class -> try {
                    configValue.asLong()
                } catch (e: IllegalArgumentException) {
                    AppLog.warn("GET_CONFIG", "don't convert value -> long", e)
                }
                Float::class, Double::class -> try {
                    configValue.asDouble()
                } catch (e: IllegalArgumentException) {
                    AppLog.warn("GET_CONFIG", "don't convert value -> double", e)
                }
                JSONObject::class -> try {
                    JSONObject(configValue.asString())
                } catch (e: JSONException) {
                    AppLog.warn("GET_CONFIG", "don't convert string -> json", e)
                }
                JSONArray::class -> try {
                    JSONArray(configValue.asString())
                } catch (e: JSONException) {
                    AppLog.warn("GET_CONFIG", "don't convert string -> json array", e)
                }
            }
        }

        // A null or empty remote value falls back to the asset file, so a blank remote entry
        // cannot wipe out the allow-list.
        val definitions = (remoteDefinitions ?: "").ifEmpty {
            fileAssetsToString(SAFETY_HTML_FILE)
        }

        jsonToSafetyHtmlObject(definitions)
    }

    /**
     * Names of allowed tags whose attribute list includes "style". inlineCss writes merged styles
     * only onto these tags, so inlined CSS goes where the Safelist also keeps the style attribute.
     */
    private val tagsAcceptStyle: List<String> by lazy {
        safetyHtml.tags.map {
            if (it.attributes.contains("style")) {
                it.name
            } else {
                null
            }
        }.filterNotNull()
    }

    /**
     * Built from an empty Safelist, so anything not listed in the definitions is dropped by
     * Jsoup.clean; with empty definitions every tag is stripped and only text survives.
     */
    private val whitelist: Safelist by lazy {
        var whitelist: Safelist = Safelist()
            .addTags(*safetyHtml.tags.map { it.name }.toTypedArray())

        safetyHtml.tags.forEach { tag ->
            if (tag.attributes.isNotEmpty())
                whitelist = whitelist.addAttributes(tag.name, *tag.attributes.toTypedArray())
        }

        safetyHtml.protocols.forEach { protocol ->
            if (protocol.allows.isNotEmpty())
                // Restricts the URL schemes accepted in the given attribute of the given tag;
                // protocol entries with no allowed schemes are skipped entirely.
                whitelist = whitelist.addProtocols(protocol.tag, protocol.attribute, *protocol.allows.toTypedArray())
        }

        whitelist
    }

    /**
     * Appends CSS declarations to an existing style value, adding a separator if needed and
     * collapsing whitespace runs in the new part. Example: style "color:red" and declarations
     * "font-size:   12px" give "color:red;font-size: 12px". A blank style gets no leading
     * semicolon.
     */
    private fun concatenateProperties(style: String, declarations: String): String {
        var declaration: String = style.trim()

        if (declaration.isNotBlank() && !declaration.endsWith(";")) {
            declaration += ";"
        }

        return declaration + declarations.replace(Regex("\\s{2,}"), " ")
    }

    /**
     * Escapes per character, so an existing "&amp;" becomes "&amp;amp;". Example: a<b becomes
     * a&lt;b.
     */
    private fun escapeHtml(text: String): String {
        val builder = StringBuilder(text.length)
        text.forEach { c ->
            when (c) {
                '&' -> builder.append("&amp;")
                '<' -> builder.append("&lt;")
                '>' -> builder.append("&gt;")
                '"' -> builder.append("&quot;")
                '\'' -> builder.append("&#39;")
                else -> builder.append(c)
            }
        }
        return builder.toString()
    }

    /**
     * The reply content is Base64-encoded before it goes into the template; plain-text content is
     * first wrapped in pre so its line breaks survive as HTML.
     */
    private fun contentReplaceReply(html: String, referenceHtml: String, mimeType: String): String {
        val referenceContent: String = if (mimeType != MimeTypeMail.HTML.value) {
            "<pre>${referenceHtml}</pre>"
        } else {
            referenceHtml
        }
        val content: String = referenceContent.encodeBase64()

        // String.replaceFirst treats "$1" as a regular expression, not as literal text.
        return html.replaceFirst("$1", content)
    }

    private fun fileAssetsToString(file: String): String {
        return AttachmentUtils().readAssetText(file)
    }

    private fun getComposeMailTemplate(): String {
        return fileAssetsToString(COMPOSE_TEMPLATE_FILE)
    }

    /**
     * Moves rules from every style element onto matching elements as inline style attributes, then
     * deletes the style element; on any error it returns an empty document instead of throwing.
     */
    private fun inlineCss(html: String): Document {
        var document: Document

        try {
            document = Jsoup.parse(html)
            document.select("style").forEach { styleTag ->
                var cssText: String = styleTag.dataNodes().firstOrNull()?.getWholeData() ?: ""

                // Remove break lines
                cssText = cssText.splitToSequence("\n", "\r", "\r\n").joinToString("")

                // Splitting on both braces yields alternating selector and declaration tokens.
                // Example: "p{color:red}a{x:y}" gives "p", "color:red", "a", "x:y", consumed two
                // at a time while at least a pair remains.
                StringTokenizer(cssText, "{}").apply {
                    while (countTokens() > 1) {
                        val selector: String = nextToken().trim()
                        val declarations: String = nextToken().trim()

                        // At-rules such as media queries are skipped as selectors.
                        if (selector.isNotBlank() && !selector.startsWith("@")) {
                            // A selector Jsoup cannot parse yields null and is ignored rather than
                            // aborting the whole style block.
                            val matchElements = try {
                                document.select(selector)
                            } catch (ignore: Throwable) {
                                null
                            }

                            matchElements?.forEach { element ->
                                if (tagsAcceptStyle.contains(element.tagName())) {
                                    val styleAttr: String = element.attr("style")!!
                                    val merged: String = concatenateProperties(styleAttr, declarations)

                                    // Existing inline declarations stay first, so a rule appended
                                    // later in the value wins under normal CSS precedence.
                                    element.attr("style", merged)
                                }
                            }
                        }
                    }
                }

                styleTag.remove() // Remove tag style
            }
        } catch (throwable: Throwable) {
            AppLog.error("inlineCss", "error parse html", throwable)

            document = Jsoup.parse("")
        }

        return document
    }

    /**
     * Any parse failure, including a null result for empty input hitting the !!, gives empty tag
     * and protocol lists, which leaves the Safelist allowing no tags.
     */
    private fun jsonToSafetyHtmlObject(objectString: String): SafetyHtml {
        return try {
            Gson().run {
                fromJson(objectString, SafetyHtml::class.java)!!
            }
        } catch (ignore: Throwable) {
            SafetyHtml(arrayListOf(), arrayListOf())
        }
    }

    /**
     * Returns the original HTML unchanged if parsing or any of the document steps throws.
     */
    fun prepareHtmlToRead(html: String): String {
        return try {
            Jsoup.parse(html).run {
                addTagViewport()
                tagImgWithProxy()
                darkFeature()

                outerHtml()
            }
        } catch (throwable: Throwable) {
            AppLog.error("prepareHtmlToRead", "error parse html", throwable)
            html
        }
    }

    /**
     * For HTML, strips the editor ids and editing attributes from the compose template and returns
     * only the body's inner HTML, or an empty string on error. Any other MIME type is returned as
     * given.
     */
    fun prepareHtmlToSend(data: String, mimeType: String, excludeWrite: Boolean): String {
        if (mimeType == MimeTypeMail.HTML.value) {
            return try {
                Jsoup.parse(data).run {
                    getElementById("content-all-uol")?.run {
                        // Jsoup's removeAttr returns the element itself, so the chained calls run
                        // on the same element.
                        removeAttr("id")?.run {
                            removeAttr("contenteditable")?.removeAttr("placeholder")
                        }
                    }

                    getElementById("content-compose-uol")?.run {
                        removeAttr("id")
                    }

                    getElementById("content-signature-uol")?.run {
                        removeAttr("id")
                    }

                    getElementById("content-reply-uol")?.run {
                        // When excludeWrite is false the whole reply block is deleted; when true
                        // it is kept and only its id is removed.
                        if (!excludeWrite) remove() else removeAttr("id")
                    }

                    tagImgWithoutProxy()

                    body().html()
                }
            } catch (throwable: Throwable) {
                AppLog.error("prepareHtmlToSend", "error parse html", throwable)
                ""
            }
        }

        return data
    }

    /**
     * Builds the quoted header and original message used when forwarding. In HTML mode the header
     * fields are escaped and the message body is style-inlined and nested as a div; in text mode
     * the fields and data are concatenated raw. Empty to or cc omit their lines.
     */
    fun prepareHtmlToWrite(
        subject: String,
        from: String,
        to: String,
        cc: String,
        date: String,
        data: String,
        mimeType: String
    ): String {
        var forward = ""

        if (mimeType == MimeTypeMail.HTML.value) {
            forward += "<div>"
            forward += "<hr>"
            forward += "<b>Assunto:</b> ${escapeHtml(subject)}<br>"
            forward += "<b>De:</b> ${escapeHtml(from)}<br>"
            forward += "<b>Enviado em:</b> ${escapeHtml(date)}<br>"
            forward += "${if (to.isNotEmpty()) "<b>Para:</b> ${escapeHtml(to)}<br>" else ""}"
            forward += "${if (cc.isNotEmpty()) "<b>Cópia:</b> ${escapeHtml(cc)}" else ""}"
            forward += "<br>"
            forward += "</div>"

            // Inlining happens before title and meta are removed and before the body is renamed,
            // since the style elements must still be in the parsed document to be read.
            inlineCss(data).apply {
                getElementsByTag("title")?.remove()
                getElementsByTag("meta")?.remove()
            }.also {
                it.tagImgWithProxy()
            }.run {
                // Renaming body to div lets the quoted message nest inside the compose body
                // instead of producing a second body element.
                forward += body().tagName("div").outerHtml()
            }
        } else {
            forward += "_____________________\n"
            forward += "Assunto: ${subject}\n"
            forward += "De: ${from}\n"
            forward += "Enviado em: ${date}\n"
            forward += "${if (to.isNotEmpty()) "Para: ${to}\n" else ""}"
            forward += "${if (cc.isNotEmpty()) "Cópia: ${cc}\n" else ""}"
            forward += "\n"
            forward += "${data}\n"
        }

        return forward
    }

    fun prepareNewsletter(html: String, removeBySelect: List<String>): String {
        return try {
            Jsoup.parse(html)
                .run {
                    addTagViewport()

                    val styleAttr = body().attr("style")
                    attr("data-theme", "light")
                    // The old style is kept as a prefix; an empty one gives ";margin: 0; padding:
                    // 0;".
                    body().attr("style", "$styleAttr;margin: 0; padding: 0;")

                    // Each entry is a Jsoup CSS selector; every match is removed from the
                    // document.
                    removeBySelect.forEach {
                        select(it).remove()
                    }

                    outerHtml()
                }
        } catch (throwable: Throwable) {
            AppLog.error("prepareHtmlToRead", "error parse html", throwable)
            html
        }
    }

    fun resumeHtml(html: String, default: String): String {
        return try {
            // Yields the body's visible text with whitespace normalized, usable as a plain
            // preview.
            Jsoup.parse(html).body().text()!!
        } catch (throwable: Throwable) {
            AppLog.error("resumeHtml", "error parse html", throwable)
            default
        }
    }

    /**
     * Each call logs the full cleaned HTML at debug level.
     */
    fun sanitizerSafety(html: String): String {
        return Jsoup.clean(html, whitelist).also {
            AppLog.debug("SAFETY_HTML", it)
        }
    }

    /**
     * Fills the compose template: initial replaces the writing area's contents, signature is
     * appended to the signature area. Reply content is injected only when both mimeType and id are
     * non-null, with id used as the reply content. A template missing either element throws at !!
     * and yields null.
     */
    fun writeMail(
        initial: String,
        signature: String,
        mimeType: String?,
        id: String?,
    ): String? {
        val log = AppLog
        log.debug("writeMail", "signature: ${signature}")
        log.debug("writeMail", "mimeType: ${mimeType}")
        log.debug("writeMail", "reply: ${id}")

        val composeHtml: String = getComposeMailTemplate()

        val htmlToReply = if (mimeType != null && id != null) {
            contentReplaceReply(composeHtml, id, mimeType)
        } else {
            composeHtml
        }

        return try {
            val compose = Jsoup.parse(htmlToReply)

            compose.getElementById("content-compose-uol")!!
                .html(initial) // Escrita

            compose.getElementById("content-signature-uol")!!
                .append(signature) // Assinatura

            compose.outerHtml()
        } catch (throwable: Throwable) {
            log.error("writeMail", "error parse html", throwable)
            null
        }
    }

    /**
     * A draft that fails to parse becomes empty content, yet the template is still returned with
     * an emptied editor container.
     */
    fun writeMailDraft(compose: String): String? {
        val log = AppLog

        val composeHtml: String = getComposeMailTemplate()

        val content: String = try {
            Jsoup.parse(compose).html()
        } catch (throwable: Throwable) {
            log.error("writeMailDraft", "error parse html", throwable)
            ""
        }

        return try {
            val compose = Jsoup.parse(composeHtml)

            // The whole editor container is replaced by the draft's HTML, so the draft must
            // already carry its own compose structure.
            compose.getElementById("content-all-uol")!!.run {
                children().remove() // Remove editor de texto
                html(content) // Injeta html do rascunho
            }

            compose.outerHtml()
        } catch (throwable: Throwable) {
            log.error("writeMailDraft", "error parse html", throwable)
            null
        }
    }

    /**
     * Reuses the compose template as a signature editor: the container is emptied, given the
     * placeholder text and filled with the signature, and the reply area is dropped. Missing
     * elements are skipped rather than failing.
     */
    fun writeSignature(
        signature: String,
        placeholder: String,
    ): String? {
        AppLog.debug("writeMail", "signature: ${signature}")

        val composeHtml: String = getComposeMailTemplate()

        return try {
            val compose = Jsoup.parse(composeHtml)

            compose.getElementById("content-all-uol")?.apply {
                children().remove() // Remove editor de texto
                attr("placeholder", placeholder)
                getElementById("content-all-uol")?.apply {
                    html(signature) // Injeta assinatura
                }
            }

            compose.getElementById("content-reply-uol")?.apply {
                remove() // Remove área de resposta
            }

            compose.outerHtml()
        } catch (throwable: Throwable) {
            AppLog.error("writeSignature", "error parse html", throwable)
            null
        }
    }
}
