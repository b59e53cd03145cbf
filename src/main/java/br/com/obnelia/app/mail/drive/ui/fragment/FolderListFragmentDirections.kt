/*
 * Exposes only a companion factory, since the constructor is private; it forwards the folder id
 * and name to ActionFolders.actionFolder.
 */
package br.com.obnelia.app.mail.drive.ui.fragment

import androidx.navigation.NavDirections

/** The directions of FolderListFragment in the drive graph, as Safe Args would write them. */
class FolderListFragmentDirections private constructor() {
    companion object {
        fun actionFolders(id: Int, name: String): NavDirections = ActionFolders.actionFolder(id, name)
    }
}
