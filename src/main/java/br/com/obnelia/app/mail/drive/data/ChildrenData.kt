/*
 * One page of a folder's listing: its subfolders, files and pagination info.
 */
package br.com.obnelia.app.mail.drive.data

data class ChildrenData(
    val folders: List<FolderData>,
    val objects: List<FileData>,
    val pagination: PaginationData
)
