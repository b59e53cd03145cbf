/*
 * Response body carrying the status reported for an analysed file.
 */
package br.com.obnelia.app.mail.drive.data

data class DriveAnalyseFileResponse(
    val status: FileStatus
)
