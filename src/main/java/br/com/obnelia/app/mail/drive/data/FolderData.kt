package br.com.obnelia.app.mail.drive.data

/**
 * Folder id and display name, also passed to the folder navigation view model.
 */
data class FolderData(val id: Int, val name: String)
