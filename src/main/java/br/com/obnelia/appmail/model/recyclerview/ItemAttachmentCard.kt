/*
 * Backs a card in an attachment grid: either a downloaded attachment, whose file size, date and
 * mime type come from an AttachmentDownload, or a NO_CONTENT placeholder. equals and hashCode
 * compare by type and attachment id, so list diffing treats cards for the same download as the
 * same card.
 */
package br.com.obnelia.appmail.model.recyclerview

import android.net.Uri
import util.lastSegment
import br.com.obnelia.appmail.database.AttachmentDownload
import java.util.Date

class ItemAttachmentCard(
    val type: Type
) {

    enum class Type(val value: Int) {
        ATTACHMENT(0),
        NO_CONTENT(1)
    }

    var isSelected: Boolean = false
    var filename: String? = null
    var size: Long? = null
    var lastModified: Date? = null
    var mimeType: String? = null
    var attachmentDownload: AttachmentDownload? = null

    constructor(attachment: AttachmentDownload) : this(Type.ATTACHMENT) {
        val file = attachment.file
        filename = attachment.filename
        // With no file, size and lastModified stay null.
        if (file != null) {
            this.size = file.length()
            this.lastModified = Date(file.lastModified())
        }
        this.mimeType = attachment.mimeType
        attachmentDownload = attachment
    }

    fun getAttachmentId(): String? {
        return attachmentDownload?.attachmentId
    }

    fun getExtension(): String {
        // This is an empty string when filename is null or lastSegment yields null.
        return filename?.lastSegment(".")?.uppercase() ?: ""
    }

    fun getPath(): String? = attachmentDownload?.path

    fun getUri(): Uri? = attachmentDownload?.uri

    /**
     * This matches equals. ATTACHMENT cards hash by attachment id, and every other type hashes to
     * its type value alone.
     */
    override fun hashCode(): Int {
        return when (type) {
            Type.ATTACHMENT -> 31 * type.value + (getAttachmentId()?.hashCode() ?: 0)
            else -> type.value
        }
    }

    /**
     * NO_CONTENT cards all equal each other. Two ATTACHMENT cards whose ids are both null also
     * count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other is ItemAttachmentCard) {
            if (other.type != type) return false
            return when (type) {
                Type.ATTACHMENT -> {
                    getAttachmentId() == other.getAttachmentId()
                }
                else -> {
                    true
                }
            }
        }
        return false
    }
}
