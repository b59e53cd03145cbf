package events

import br.com.obnelia.appmail.model.Folder

/**
 * Posted when mail was added to the folder of folderType (inbox, spam, trash).
 */
class FolderTypeChangedEvent(
    val folderType: Folder.FolderType
)
