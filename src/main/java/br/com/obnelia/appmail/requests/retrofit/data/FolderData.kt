/*
 * Describes the JSON bodies exchanged for folder operations and maps listed folders into the app's
 * model Folder. Gson SerializedName annotations bind snake_case keys to Kotlin fields, and
 * unannotated fields use their property names. Each request identifies the account by email and
 * the folder by name, and rename adds the new name.
 */
package br.com.obnelia.appmail.requests.retrofit.data

import com.google.gson.annotations.SerializedName

class FolderData {

    data class Folder

    constructor(@field:SerializedName("folder_name") val folderName: String,
                @field:SerializedName("folder_type") val folderType: String,
                @field:SerializedName("has_subfolders") val hasSubfolders: Boolean,
                @field:SerializedName("unread_count") val unreadCount: Int)

    data class FoldersRequest

    constructor(val email: String,
                val folder: String? = null,
                val subfolders: Boolean)


    data class FolderDetail

    constructor(@field:SerializedName("unread_count") val unreadCount: Int)

    data class FolderDetailRequest

    constructor(val email: String,
                val folder: String)



    data class FolderCreateRequest

    constructor(val email: String,
                val folder: String)


    data class FolderRenameRequest

    constructor(val email: String,
                val folder: String,
                @field:SerializedName("folder_new") val folderNew: String)


    data class FolderDeleteRequest

    constructor(val email: String,
                val folder: String)


    data class EmptyFolderRequest

    constructor(val email: String,
                val folder: String)


    object Mapper {
        // Draft folders always get an unread count of 0, whatever the server sends, by comparing
        // the raw folderType string with DRAFT's value. For example, a draft with unread_count 3
        // maps to 0, while any other type keeps 3.
        private fun fromResponse(folder: Folder): br.com.obnelia.appmail.model.Folder =
            br.com.obnelia.appmail.model.Folder(
                folderName = folder.folderName,
                folderType = folder.folderType,
                hasSubfolders = folder.hasSubfolders,
                unreadCount = (if (folder.folderType == br.com.obnelia.appmail.model.Folder.FolderType.DRAFT.value) 0
                               else folder.unreadCount)
            )

        // Public entry point that maps each folder in order, so an empty list gives an empty list.
        fun fromResponse(folders: List<Folder>): List<br.com.obnelia.appmail.model.Folder> =
            folders.map { fromResponse(it) }
    }
}
