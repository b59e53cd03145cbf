/*
 * Extends MailPreview with the full body, recipients, attachments and an optional calendar event,
 * exposing nullable JSON lists as non-null lists. Body output goes through HtmlManager.instance:
 * one path for reading, one for newsletters and one that combines the header fields with the body
 * for writing. The companion holds recipient and size limits.
 */
package br.com.obnelia.appmail.model

import com.google.gson.annotations.SerializedName
import util.FileSize
import app.calendar.util.removePrefix
import br.com.obnelia.appmail.manager.html.HtmlManager

class Mail(
    uid: Int,
    sender: Person,
    to: List<Person>?,
    subject: String,
    hasAttachment: Boolean,
    hasCalendar: Boolean,
    hasPriority: Boolean,
    starred: Boolean,
    read: Boolean,
    date: String,
    answered: Boolean,
    forwarded: Boolean,
    body: String,
    @field:SerializedName("mime_type") val mimeType: String,
    cc: List<Person>?,
    bcc: List<Person>?,
    attachments: List<Attachment>?,
    val calendar: CalendarEvent?,
    snippet: String? = null,
    val openInlineCss: String = ""
) : MailPreview(uid, sender, to, subject, hasAttachment, hasCalendar, hasPriority, starred, read, date, answered, forwarded, snippet) {
    /**
     * The backing fields carry the JSON keys and may be null; the getters below turn null into an
     * empty list.
     */
    @field:SerializedName("cc") private val _cc: List<Person>? = cc
    @field:SerializedName("bcc") private val _bcc: List<Person>? = bcc
    @field:SerializedName("attachments") private val _attachments: List<Attachment>? = attachments

    val cc: List<Person> get() = _cc ?: emptyList()

    val bcc: List<Person> get() = _bcc ?: emptyList()

    val attachments: List<Attachment>  get() = _attachments ?: emptyList()

    var body: String = body

    fun getNewsletterMail(removeBySelector: List<String> = emptyList()) = HtmlManager.instance.prepareNewsletter(body, removeBySelector)

    /**
     * Only bodies whose mimeType matches the HTML value pass through prepareHtmlToRead; any other
     * type returns the body unchanged.
     */
    fun getBodyWithMetaViewport(removeBySelector: List<String> = emptyList()) = if (mimeType == MimeTypeMail.HTML.value) HtmlManager.instance.prepareHtmlToRead(body) else body

    fun getBodyToWrite() = HtmlManager.instance.prepareHtmlToWrite(
        subject,
        sender.email,
        getArrayStringPerson(to),
        getArrayStringPerson(cc),
        fullDate,
        body,
        mimeType
    )

    /**
     * Joins emails with ", " and no trailing separator, e.g. two people give "a@x, b@y"; the
     * separator is skipped for any entry equal to the last one.
     */
    private fun getArrayStringPerson(list: List<Person>): String {
        var result = ""
        if (list.isNotEmpty()) {
            val last = list.last()
            list.forEach { item -> result += "${item.email}${if (item == last) "" else ", "}" }
        }
        return result
    }

    // Strips reply/forward prefixes, ignoring case
    fun getSubjectClean() = subject
        .removePrefix("enc:", true)
        .removePrefix("fw:", true)
        .removePrefix("fwd:", true)
        .removePrefix("re:", true)
        .removePrefix("res:", true).trim()

    /**
     * Deletes each attachment's file; a null or empty list does nothing.
     */
    fun deleteAllAttachmentFiles() {
        attachments.forEach {
            it.deleteFile()
        }
    }

    companion object {
        const val MAX_COUNT_RECIPIENTS = 50
        const val MAX_MB = 14
        /**
         * Both limits scale FileSize.MB.toBytes(): MAX_BYTES is 14 times it and MAX_BODY_LENGTH 5
         * times it.
         */
        val MAX_BYTES = MAX_MB * FileSize.MB.toBytes()
        val MAX_BODY_LENGTH = FileSize.MB.toBytes() * 5
    }
}
