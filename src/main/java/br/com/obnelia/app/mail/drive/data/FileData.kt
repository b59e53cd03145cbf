package br.com.obnelia.app.mail.drive.data

import com.google.gson.annotations.SerializedName

/**
 * Drive file entry mapped by Gson. The field `uri` comes from the JSON key logged_download_uri,
 * and `status` can be null and replaced later.
 */
data class FileData(
    val id: Long,
    val contentType: String,
    var status: FileStatus?,
    val name: String,
    val sizeBytes: Long,
    val acceptAt: String?,
    @SerializedName(value = "logged_download_uri")
    val uri: String
)
