/*
 * Describes an email attachment, read from JSON through Gson field names, plus a local file path
 * and data set after creation. The secondary constructor builds an attachment already stored on
 * disk. Helpers derive its extension, readable size, id and encoded path, and deleteFile removes
 * the local copy.
 */
package br.com.obnelia.appmail.model

import com.google.gson.annotations.SerializedName
import android.net.Uri
import br.com.obnelia.appmail.model.access.MailAccess
import app.mail.log.Logger
import util.formatSize
import java.io.File
import java.io.Serializable

class Attachment(
    val cid: String? = null,
    val filename: String,
    val size: Long,
    @SerializedName("media_type") val mediaType: String,
    @SerializedName("inline_id") val inlineId: String? = null,
    @SerializedName("invite_answer")
    var inviteAnswer: String? = null
) : Serializable {
    var path: String? = null

    var data: String? = null


    constructor(
        filename: String,
        size: Long,
        mediaType: String,
        path: String,
        inlineId: String? = null,
        inviteAnswer: String? = null
    ) : this(null, filename, size, mediaType, inlineId, inviteAnswer) {
        this.path = path
    }

    /**
     * Takes the text after the last dot and uppercases it: "a.tar.gz" gives "GZ", and a name with
     * no dot gives an empty string.
     */
    fun getExtension() = filename.substringAfterLast(".", "").uppercase()

    fun getSizeText() = size.formatSize()

    /**
     * Joins the four parts with no separator, so a null cid appears as the text "null".
     */
    fun generateId(folder: Folder, mailPreview: MailAccess) =
        "${folder.folderName}${mailPreview.uid}${cid}${filename}"

    fun getEncodedPath() = path?.let { Uri.encode(it, ALLOWED_URI_CHARS) }

    fun isInline() = inlineId != null

    fun deleteFile() {
        if (this.path.isNullOrBlank().not()) {
            try {
                val file = File(path!!)
                val folderAttachment = file.parentFile
                file.delete()

                val files = folderAttachment?.listFiles()

                // The folder is removed only once its last file is gone; a failed listing, which
                // returns null, also counts as empty.
                if (files.isNullOrEmpty()) {
                    folderAttachment?.deleteRecursively()
                }
            } catch (ex: Exception){
                Logger.error("ATTACHMENT", "error delete file", ex)
            }
        }
    }

    companion object {
        private const val ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%"
    }
}
