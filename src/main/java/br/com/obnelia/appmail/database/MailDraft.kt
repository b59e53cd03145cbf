/*
 * A draft's mail content lives in a file that MailDocumentManager writes in the draft folder, and
 * jsonMail is parsed only as a fallback. Reference lookups go to the AppMail.db DAOs on each
 * access and are not cached.
 */
package br.com.obnelia.appmail.database

import app.mail.log.Logger

import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.manager.html.HtmlManager
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.Mail
import br.com.obnelia.appmail.model.MimeTypeMail

import com.google.gson.Gson

open class MailDraft(
        val id: Long? = null,
        val referenceId: Long? = null,
        val email: String,
        val jsonMail: String,
        val pathMail: String,
        var remoteUid: Long? = null) {

    /**
     * Drafts built here keep jsonMail empty, so mail depends on the file. That file takes the next
     * free number, and any unsaved Reference is inserted first.
     */
    constructor(email: String, mail: Mail, reference: Reference? = null, uid: Long? = null): this(
        id = uid,
        referenceId = createReferenceId(reference),
        email = email,
        jsonMail = "",
        pathMail = MailDocumentManager.instance.createMail(email, Folder.folderDraft().folderName, null, mail),
        remoteUid = null
    )

    private fun getMailOld(): Mail? = try {
        Gson().fromJson(this.jsonMail, Mail::class.java)
    } catch (ex: Exception) {
        Logger.instance.error("MAIL_DRAFT", "not convert json to object", ex)
        null
    }

    val concatenatedBody: String get() {
        val mail = this.mail
        // With no mail, this falls back to an empty body sent as HTML. The draft counts as a reply
        // only when its reference resolves to a stored read mail.
        val body = mail?.body ?: ""
        val mimeType = mail?.mimeType ?: MimeTypeMail.HTML.value
        val isReply = getMailReference() != null
        return HtmlManager.instance.prepareHtmlToSend(body, mimeType, isReply)
    }

    /**
     * Each access rereads and decompresses the file, so hold the result when it is used more than
     * once.
     */
    val mail: Mail? get() = MailDocumentManager.instance.getMail(this.pathMail) ?: getMailOld()

    fun getMailAsString() = MailDocumentManager.instance.getMailAsString(this.pathMail)

    fun getMailReference(): Mail? {
        val reference = this.reference

        if (reference != null) {
            return AppMail.db.mailReadDao().get(reference.email, reference.folder, reference.uid)?.mail
        }

        return null
    }

    val reference: Reference? get() {
        if (this.referenceId != null) {
            return AppMail.db.referenceDao().get(this.referenceId)
        }

        return null
    }

    fun removeMailFromFiles() {
        MailDocumentManager.instance.removeMail(pathMail)
    }

    companion object {
        fun createReferenceId(reference: Reference?): Long? {
            // Only a reference without an id is inserted, and the DAO result becomes its id; a
            // null reference stays null.
            return if (reference != null && reference.id == null) {
                AppMail.db.referenceDao().add(reference)
            } else {
                reference?.id
            }
        }
    }
}
