/*
 * Response wrapper holding the children of a listed drive folder.
 */
package br.com.obnelia.app.mail.drive.data

data class DriveListResponse(
    val children: ChildrenData
)
