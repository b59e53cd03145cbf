package app.mail.stories

import android.net.Uri
import android.util.Base64
import app.calendar.util.md5Hex
import app.mail.log.AppLog
import app.mail.support.AttachmentFiles
import br.com.obnelia.appmail.model.Attachment
import org.jsoup.nodes.Element
import org.jsoup.Jsoup
import uriutil.UriUtils
import java.util.regex.Pattern

class InlineImageParser(private val documents: AttachmentFiles) {
    companion object {

        /**
         * Captures the subtype after "image/", which becomes the file extension. The captured text
         * cannot contain a slash or a backslash.
         */
        private val dataUriPattern = Pattern.compile("data:image/([^/\\\\]*);base64,")

        fun toFileUrl(attachment: Attachment): String {
            return "file://${attachment.getEncodedPath()}"
        }
    }

    private class SavedImage(val attachment: Attachment)

    class ParseResult(val html: String, val attachments: Set<Attachment>)

    fun parseInlineImages(html: String): ParseResult {
        /**
         * If anything throws, the original HTML and an empty set are returned, even if some images
         * were already copied.
         */
        var result = ParseResult(html, linkedSetOf())
        try {

            val document = Jsoup.parse(html)
            val attachments = linkedSetOf<Attachment>()

            document.getElementsByClass("uo-from-read-image")
                .forEach { img ->
                    Uri.parse(img.attr("src"))?.let { uri ->
                        UriUtils.toFile(uri)?.let { file ->
                            val attachedFile = documents.createFile(file.name)
                            file.inputStream().use { input -> attachedFile.outputStream().use { input.copyTo(it) } }

                            val attachment = documents.fromFile(attachedFile, keepHash = true)
                            img.attr("src", toFileUrl(attachment))
                            img.removeClass("uo-from-read-image")
                            attachments += attachment
                        }
                    }
                }
            result = ParseResult(document.html(), attachments)
        } catch (error: Throwable) {
            AppLog.error("copyInlineReadAttachments", "Error to parse inline images", error)
        }
        return result
    }


    fun parseDataUris(html: String): ParseResult {
        var result = ParseResult(html,  linkedSetOf())
        try {
            val document = Jsoup.parse(html)

            val attachments = linkedSetOf<Attachment>()

            val inlineImages = document.body().getAllElements().filter { element ->
                element.tagName() == "img" && element.hasAttr("src")
            }

            inlineImages.forEach { img ->
                val savedImage = saveDataUri(img) ?: return@forEach

                img.attr("src", toFileUrl(savedImage.attachment))
                img.addClass("uo-from-read-image")
                attachments += savedImage.attachment
            }
            result = ParseResult(document.html(), attachments)
        } catch (error: Throwable) {
            AppLog.error("parseHtml", "Error to parse inline images", error)
        }
        return result
    }

    private fun saveDataUri(element: Element): SavedImage? {
        val matcher = dataUriPattern.matcher(element.attr("src"))

        // find() accepts the prefix anywhere in src. For "data:image/png;base64,AAAA", the
        // extension is png, the payload is AAAA, and the file name is AAAA.md5Hex() plus ".png".
        // Identical payloads therefore get the same name.
        return if (matcher.find()) {
            val ext = matcher.group(1)

            val matchOf = matcher.replaceFirst("")
            // Invalid base64 throws here, and parseDataUris catches it and returns the unchanged
            // HTML.
            val data = Base64.decode(matchOf, Base64.DEFAULT)

            val fileName = "${matchOf.md5Hex()}.$ext"

            val attachmentFile = documents.writeBytesToFile(fileName, data)

            val attachment = documents.fromFile(attachmentFile, keepHash = true)
            SavedImage(attachment)
        } else {
            // A src without a data-URI prefix, such as an http link, leaves the img unchanged.
            null
        }
    }

}
