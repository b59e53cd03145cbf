/*
 * Defines the JSON request and response shapes for a mail backend and a stateless Mapper that
 * converts them to and from the app's model types. Incoming previews and detail messages carry
 * Base64 subjects (and a Base64 body for detail), which the Mapper decodes with TextCodec;
 * outgoing send requests are Base64-encoded the same way. A detail body goes through plain-to-HTML
 * conversion, then sanitizing, then inline-image extraction before it becomes a model Mail.
 * Action, delete and move requests are built from a folder plus a list of mails, whose uids are
 * collapsed into a set.
 */
package br.com.obnelia.appmail.requests.retrofit.data

import android.text.SpannableString
import androidx.core.text.HtmlCompat
import br.com.obnelia.appmail.manager.html.HtmlManager
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.MimeTypeMail
import br.com.obnelia.appmail.model.access.FolderAccess
import br.com.obnelia.appmail.model.access.MailAccess
import com.fasterxml.jackson.annotation.JsonInclude
import com.google.gson.annotations.SerializedName
import mail.mapping.MailSendMapping
import mail.mapping.ReferenceMapping
import app.mail.stories.InlineImageParser
import app.mail.support.AttachmentFiles
import util.TextCodec

/**
 * Used only as a namespace for the nested wire types and the Mapper; it holds no state of its own.
 */
class MailData {

    /**
     * Identifies one message by account email, folder name and uid; the uid goes out under the key
     * "mail_uid".
     */
    data class DetailRequest(
        val email: String,
        val folder: String,
        @SerializedName("mail_uid") val mailUid: Int
    )

    /**
     * Detail-response attachment; fromDetailResponse(Attachment) copies it field by field, and a
     * null cid stays null in the model.
     */
    data class Attachment(
        val cid: String?,
        val filename: String,
        val size: Long,
        @SerializedName("media_type") val mediaType: String
    )

    /**
     * Full message as returned by the detail call; subject and body arrive Base64-encoded and are
     * decoded in fromDetailResponse, while null to, cc, bcc or attachments become empty lists
     * there.
     */
    data class Mail(
        val uid: Int,
        val sender: ContactData.Person,
        val subject: String,
        @SerializedName("has_attachment") val hasAttachment: Boolean,
        @SerializedName("has_calendar") val hasCalendar: Boolean = false,
        @SerializedName("has_priority") val hasPriority: Boolean,
        val starred: Boolean,
        val read: Boolean,
        val date: String,
        val forwarded: Boolean = false,
        val answered: Boolean = false,
        val body: String,
        @SerializedName("mime_type") val mimeType: String,
        val to: List<ContactData.Person>?,
        val cc: List<ContactData.Person>?,
        val bcc: List<ContactData.Person>?,
        val attachments: List<Attachment>?,
        val calendar: CalendarEvent?,
        val snippet: String?
    )

    data class SavedDraft(val uid: Long)

    data class ListRequest(
        val email: String,
        val folder: String,
        @SerializedName("from_uid") val fromUid: Int?,
        val recents: Boolean?
    )

    /**
     * List entry for a normal folder; its subject is Base64 and its nullable snippet is passed
     * through unchanged by fromMailPreview.
     */
    data class MailPreview(
        val uid: Int,
        val sender: ContactData.Person,
        val to: List<ContactData.Person>?,
        val subject: String,
        @SerializedName("has_attachment") val hasAttachment: Boolean,
        @SerializedName("has_calendar") val hasCalendar: Boolean,
        @SerializedName("has_priority") val hasPriority: Boolean,
        val starred: Boolean,
        val read: Boolean,
        val answered: Boolean,
        val forwarded: Boolean,
        val date: String,
        val snippet: String?
    )

    @JsonInclude(JsonInclude.Include.NON_NULL)
    data class ListV2Request(
        val email: String,
        val folder: String,
        val page: Int,
        @SerializedName("page_size") val pageSize: Int,
        @SerializedName("actual_size") val actualSize: Int,
        @SerializedName("order_by") val orderBy : String?,
        @SerializedName("order_reverse") val reverse: Boolean?
    )


    /**
     * Draft list entry in which almost every flag may be absent; fromMailPreview(DraftMailPreview)
     * fills the gaps, e.g. a null subject becomes "" and a null read becomes true.
     */
    data class DraftMailPreview(
        val uid: Int,
        val sender: ContactData.Person,
        val to: List<ContactData.Person>?,
        val subject: String?,
        @SerializedName("has_attachment") val hasAttachment: Boolean?,
        @SerializedName("has_calendar") val hasCalendar: Boolean?,
        @SerializedName("has_priority") val hasPriority: Boolean?,
        val starred: Boolean?,
        val read: Boolean?,
        val answered: Boolean?,
        val forwarded: Boolean?,
        val date: String
    )

    /**
     * Keys are mapped explicitly here, unlike ListResponse, so "has_next" and "has_new" are
     * expected in snake_case.
     */
    data class DraftListResponse(
        val mails: List<DraftMailPreview>,
        @SerializedName("has_next")val hasNext: Boolean,
        @SerializedName("has_new")val hasNew: Boolean,
        val recents: Boolean
    )

    /**
     * fullSize is the total count reported by the server, not the size of the mails list on this
     * page.
     */
    data class ListV2Response(
        val mails: List<MailPreview>,
        @SerializedName("full_size") val fullSize: Int
    )

    data class UnseenRequest(
        val email: String,
        val folder: String
    )

    data class ListResponse(
        val mailsPreview: List<MailPreview>,
        val hasNext: Boolean,
        val hasNew: Boolean,
        val recents: Boolean
    )

    data class UnseenResponse(
        val mailsUnseen: List<MailPreview>
    )

    data class SignatureRequest(
        val email: String
    )

    data class SignatureResponse(
        val signature: String
    )

    /**
     * Outgoing message built by toSendRequest; to, cc and bcc are var, so callers can swap
     * recipient lists after construction. The misspelled hasPriorioty still serializes as
     * "has_priority", and a null draftUid means no draft is referenced.
     */
    data class SendRequest(
        val sender: ContactData.Person,
        var to: List<ContactData.Person>?,
        var cc: List<ContactData.Person>?,
        var bcc: List<ContactData.Person>?,
        @SerializedName("mime_type") val mimeType: String,
        val subject: String,
        val body: String,
        @SerializedName("has_priority") val hasPriorioty: Boolean,
        val attachments: List<SendAttachment>?,
        val reference: SendReference?,
        @SerializedName("draft_uid") val draftUid: Long?,
        @SerializedName("save_draft_on_error") val saveDraftOnError: Boolean = true
    )

    /**
     * Only cid, filename, size and data have defaults; toSendRequest sends size only when both cid
     * and data are null.
     */
    data class SendAttachment(
        val cid: String? = null,
        val filename: String,
        val size: Long? = null,
        val data: String? = null,
        @SerializedName("inline_id") val inlineId: String?,
        @SerializedName("invite_answer") val inviteAnswer: String?
    )

    data class SendReference(
        val email: String,
        val folder: String,
        val uid: Int,
        @SerializedName("send_type") val sendType: String
    )

    /**
     * Passed to CalendarEventData.Mapper.fromResponse, which receives it even when the detail
     * response has no calendar (null).
     */
    data class CalendarEvent(
        val uid: String,
        val organizer: ContactData.Person,
        val location: String,
        val created: String,
        val start: String,
        val end: String,
        val attendees: List<ContactData.Person>,
        val summary: String,
        val description: String,
        val method: String
    )

    /**
     * Every filter is nullable; toSearchRequest copies each one from the model SearchFilter that
     * has the same name.
     */
    data class SearchFilter(
        val query: String?,
        val to: String?,
        val from: String?,
        val subject: String?,
        val since: String?,
        val before: String?,
        @SerializedName("has_attachment") val hasAttachment: Boolean?,
        val unread: Boolean?,
        val starred: Boolean?,
        @SerializedName("from_list") val fromList: List<String>?
    )

    data class SearchRequest(
        val email: String,
        val folder: String,
        val filters: SearchFilter,
        val page: Int,
        @SerializedName("page_size") val pageSize: Int,
        @SerializedName("actual_size") val actualSize: Int
    )

    /**
     * Like ListResponse, its keys are the camelCase property names ("fullSize", "mailsPreview").
     */
    data class SearchResponse(
        val fullSize: Int,
        val mailsPreview: List<MailPreview>
    )

    /**
     * uids is a set, so a mail listed twice is sent once; emails is filled only for spam and
     * not-spam actions.
     */
    data class ActionRequest(
        val email: String,
        val folder: String,
        val uids: Set<Int>,
        val emails: Set<String>?,
        val action: String
    )

    data class DeleteRequest(
        val email: String,
        val folder: String,
        val uids: Set<Int>
    )

    data class MoveRequest(
        val email: String,
        @SerializedName("folder_from") val folderFrom: String,
        @SerializedName("folder_to") val folderTo: String,
        val uids: Set<Int>
    )

    data class SenderNameRequest(
        val email: String,
        @SerializedName("sender_name") val senderName: String
    )

    /**
     * value is the string placed in ActionRequest.action, e.g. SPAM sends "spam".
     */
    enum class Action(val value: String) {
        READ("read"),
        UNREAD("unread"),
        STARRED("starred"),
        UNSTARRED("unstarred"),
        SPAM("spam"),
        NOT_SPAM("not_spam")
    }

    object Mapper {

        /**
         * Each mapping calls the private fromMailPreview overload that matches the element's
         * static type, so draft and normal previews get different null handling.
         */
        fun fromDraftMailsPreview(mailsPreview: List<DraftMailPreview>) = mailsPreview
            .map { fromMailPreview(it) }

        fun fromMailsPreview(mailsPreview: List<MailPreview>) = mailsPreview
            .map { fromMailPreview(it) }

        fun fromMailsUnseen(mailsUnseen: List<MailPreview>) = mailsUnseen
            .map { fromMailPreview(it) }

        /**
         * The model SearchFilter is fully qualified so it is not confused with the nested wire
         * SearchFilter; account email and folder name both come from the Folder.
         */
        fun toSearchRequest(folder: Folder, filter: br.com.obnelia.appmail.model.SearchFilter, page: Int, pageSize: Int, actualSize: Int) = SearchRequest(
            email = folder.userEmail(),
            folder = folder.folderName,
            filters = SearchFilter(
                query = filter.query,
                to = filter.to,
                from = filter.from,
                subject = filter.subject,
                since = filter.since,
                before = filter.before,
                hasAttachment = filter.hasAttachment,
                unread = filter.unread,
                starred = filter.starred,
                fromList = filter.fromList
            ),
            page = page,
            pageSize = pageSize,
            actualSize = actualSize
        )

        fun toActionRequest(folder: FolderAccess, mailsPreview: List<MailAccess>, action: Action): ActionRequest {
            val isSpamAction = action == Action.SPAM || action == Action.NOT_SPAM
            // Sender addresses are only sent along with spam / not-spam actions
            val emails = mailsPreview.map { it.sender.email }.toSet()
            return ActionRequest(
                email = folder.userEmail(),
                folder = folder.folderName,
                uids = mailsPreview.getIds(),
                emails = if (isSpamAction) emails else null,
                action = action.value
            )
        }

        fun toDeleteRequest(
            folder: FolderAccess,
            mail: List<MailAccess>
        ) = DeleteRequest(
            email = folder.userEmail(),
            folder = folder.folderName,
            uids = mail.getIds()
        )

        /**
         * The account email is always taken from the source folder; the target folder contributes
         * only its name.
         */
        fun toMoveRequest(folderFrom: FolderAccess, folderTo: FolderAccess, mailPreview: List<MailAccess>) = MoveRequest(
            email = folderFrom.userEmail(),
            folderFrom = folderFrom.folderName,
            folderTo = folderTo.folderName,
            uids = mailPreview.getIds()
        )

        /**
         * The order of steps matters: decode the Base64 body, turn plain text into HTML, sanitize
         * HTML, then pull inline data URIs out of the sanitized markup. The body stored in the
         * model is the parser's output, and attachments is a mutable list so the extracted inline
         * images can be appended after the server's attachments.
         */
        fun fromDetailResponse(mail: Mail) =
            with(mail) {
                val textBodyHtml = TextCodec.decodeBase64(body)
                val attachments = attachments?.map { fromDetailResponse(it) }?.toMutableList() ?: mutableListOf()
                // The destructured mimeType shadows mail.mimeType, so the model receives the
                // upgraded HTML type for plain-text mail.
                val (baseHtml, mimeType) = prepareForTextPlainForDarkMode(this, textBodyHtml)
                val htmlSanitized = safetyHtml(baseHtml, mimeType)
                // Inline images found in the body are added to the attachment list
                val inlineImageParser = InlineImageParser(AttachmentFiles())
                val inlineImageAttachment = inlineImageParser.parseDataUris(htmlSanitized)
                val html = inlineImageAttachment.html
                attachments.addAll(inlineImageAttachment.attachments)
                br.com.obnelia.appmail.model.Mail(
                    uid = uid,
                    sender = ContactData.Mapper.fromResponse(sender),
                    to = to?.map { ContactData.Mapper.fromResponse(it) }?.toMutableList() ?: mutableListOf(),
                    subject = TextCodec.decodeBase64(subject),
                    hasAttachment = hasAttachment,
                    hasCalendar = hasCalendar,
                    hasPriority = hasPriority,
                    starred = starred,
                    read = read,
                    date = date,
                    forwarded = forwarded,
                    answered = answered,
                    body = html,
                    cc = cc?.map { ContactData.Mapper.fromResponse(it) }?.toMutableList() ?: mutableListOf(),
                    bcc = bcc?.map { ContactData.Mapper.fromResponse(it) }?.toMutableList() ?: mutableListOf(),
                    attachments = attachments,
                    mimeType = mimeType,
                    calendar = CalendarEventData.Mapper.fromResponse(calendar),
                    snippet = snippet
                )
            }

        /**
         * Plain text is wrapped in a SpannableString and passed to HtmlCompat.toHtml with option 0
         * (consecutive lines as paragraphs), which escapes markup characters, e.g. "a<b" turns
         * into "a&lt;b" inside a paragraph element. The mime type is then reported as HTML so the
         * text is treated as HTML afterwards; any other mime type returns unchanged.
         */
        private fun prepareForTextPlainForDarkMode(mail: Mail, textBody: String): Pair<String, String> {
            var body = textBody
            var mimeType = mail.mimeType

            if (mimeType == MimeTypeMail.PLAIN.value) {
                body = HtmlCompat.toHtml(SpannableString.valueOf(body), 0)
                mimeType = MimeTypeMail.HTML.value
            }

            return Pair(body, mimeType)
        }

        /**
         * Only HTML bodies go through the sanitizer; since plain text has already been upgraded to
         * HTML, only mime types other than plain and HTML skip it.
         */
        private fun safetyHtml(text: String, mimeType: String): String {
            var baseHtml = text
            if (mimeType == MimeTypeMail.HTML.value) {
                baseHtml = HtmlManager.instance.sanitizerSafety(baseHtml)
            }
            return baseHtml
        }

        /**
         * Private overload chosen by parameter type; it is distinct from the public
         * fromDetailResponse(Mail) and is used for the server's attachments only.
         */
        private fun fromDetailResponse(attachment: Attachment) = br.com.obnelia.appmail.model.Attachment(
            cid = attachment.cid,
            filename = attachment.filename,
            size = attachment.size,
            mediaType = attachment.mediaType
        )

        /**
         * Mirrors fromDetailResponse: subject and body are Base64-encoded here, and recipient
         * lists stay null rather than empty when the mapping has none. With the default draftUid
         * of -1 the request carries no draft uid.
         */
        fun toSendRequest(mail: MailSendMapping, draftUid: Long = -1): SendRequest {
            return with(mail) {
                SendRequest(
                    sender = ContactData.Mapper.toRequest(sender),
                    to = to?.map { ContactData.Mapper.toRequest(it) },
                    cc = cc?.map { ContactData.Mapper.toRequest(it) },
                    bcc = bcc?.map { ContactData.Mapper.toRequest(it) },
                    mimeType = mimeType,
                    subject = TextCodec.encodeBase64(subject),
                    body = TextCodec.encodeBase64(body),
                    hasPriorioty = hasPriority,
                    attachments = attachmentsList?.map { toSendRequest(it) },
                    reference = reference?.let { toSendRequest(it) },
                    // Non-positive draft uids are sent as no draft
                    draftUid = draftUid.takeIf { it > 0 }
                )
            }
        }

        private fun toSendRequest(reference: ReferenceMapping) =
            SendReference(
                email = reference.email,
                folder = reference.folder,
                uid = reference.uid,
                sendType = reference.sendType
            )

        /**
         * Size is kept only when the attachment has neither a cid nor data; e.g. an inline
         * attachment with a cid is sent with size null.
         */
        private fun toSendRequest(attachment: br.com.obnelia.appmail.model.Attachment) =
            SendAttachment(
                cid = attachment.cid,
                filename = attachment.filename,
                size = attachment.size.takeIf { attachment.cid == null && attachment.data == null },
                data = attachment.data,
                inlineId = attachment.inlineId,
                inviteAnswer = attachment.inviteAnswer
            )

        fun toSenderNameRequest(email: String, displayName: String) =
            SenderNameRequest(email, displayName)

        /**
         * The defaults treat a missing read flag as read and every other missing flag as false;
         * the snippet is always "" because drafts carry none.
         */
        private fun fromMailPreview(preview: DraftMailPreview): br.com.obnelia.appmail.model.MailPreview {
            return with(preview) {
                br.com.obnelia.appmail.model.MailPreview(
                    uid = uid,
                    sender = ContactData.Mapper.fromResponse(sender),
                    _to = (to?.toList() ?: listOf())
                        .let { ContactData.Mapper.fromResponse(it) }
                        .toMutableList(),
                    subject = subject?.let { TextCodec.decodeBase64(it) } ?: "",
                    hasAttachment = hasAttachment ?: false,
                    hasCalendar = hasCalendar ?: false,
                    hasPriority = hasPriority ?: false,
                    starred = starred ?: false,
                    read = read ?: true,
                    date = date,
                    forwarded = forwarded ?: false,
                    answered = answered ?: false,
                    snippet = "",
                )
            }
        }

        /**
         * Unlike the draft variant, every flag is required here and the server's snippet, possibly
         * null, is kept.
         */
        private fun fromMailPreview(preview: MailPreview): br.com.obnelia.appmail.model.MailPreview {
            return with(preview) {
                br.com.obnelia.appmail.model.MailPreview(
                    uid = uid,
                    sender = ContactData.Mapper.fromResponse(sender),
                    _to = (to?.toList() ?: listOf())
                        .let { ContactData.Mapper.fromResponse(it) }
                        .toMutableList(),
                    subject = TextCodec.decodeBase64(subject),
                    hasAttachment = hasAttachment,
                    hasCalendar = hasCalendar,
                    hasPriority = hasPriority,
                    starred = starred,
                    read = read,
                    date = date,
                    forwarded = forwarded,
                    answered = answered,
                    snippet = snippet
                )
            }
        }

        /**
         * toSet removes duplicate uids while keeping the order in which they first occur.
         */
        private fun List<MailAccess>.getIds() = map { it.uid }.toSet()
    }

}
