package br.com.obnelia.app.mail.drive.data

import L7.c_2

/**
 * status is the only mutable field and may be null.
 */
data class FileData(
    val id: Long,
    val contentType: String,
    var status: FileStatus?,
    val name: String,
    val sizeBytes: Long,
    val acceptAt: String?,
    @c_2(value = "logged_download_uri")
    val uri: String
)
