/*
 * Records a downloaded attachment's path and request id, and derives a File, a FileProvider
 * content Uri, a MIME type and an Attachment model from them. A blank path means there is no file:
 * file and uri are null, exits returns false and the Attachment gets size 0.
 */
package br.com.obnelia.appmail.database

import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.Attachment
import app.mail.log.Logger
import java.io.File

class AttachmentDownload(
    val attachmentId: String,
    val filename: String,
    val mediaType: String,
    var path: String,
    var requestId: Long?
) {
    /**
     * The size is the file's current length. It is 0 when the path is blank, and File.length also
     * returns 0 for a missing file.
     */
    fun asAttachment(): Attachment = Attachment(
        filename,
        file?.length() ?: 0,
        mediaType,
        path
    )

    val file: File?
        get() {
            if (path.isBlank()) {
                return null
            }
            return File(path)
        }

    fun exits(): Boolean {
        return file?.exists() ?: false
    }

    val uri: Uri?
        get() {
            val filex = this.file
            return if (filex != null) FileProvider.getUriForFile(
                AppMail.context,
                "br.com.obnelia.mail.uol.provider",
                filex
            ) else null
        }

    val mimeType: String
        get() {
            // The MIME type is looked up from the file extension through MimeTypeMap. It falls
            // back to the stored mediaType when there is no file, the lookup throws or the
            // extension is unknown.
            var type: String? = null
            val attFile = file
            if (attFile != null) {
                val extension = attFile.extension
                if (extension != null) {
                    try {
                        val singleton = MimeTypeMap.getSingleton()
                        if (singleton != null) type = singleton.getMimeTypeFromExtension(extension)
                    } catch (ex: Exception) {
                        Logger.instance.error("getMimeType", "count get mimeType", ex)
                    }
                    if (type == null) type = mediaType
                    return type
                }
            }
            return mediaType
        }

}
