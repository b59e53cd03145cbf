/*
 * Builds navigation directions for the folder action: callers get a NavDirections from the
 * factory, and its arguments carry the folder id and name.
 */
package br.com.obnelia.app.mail.drive.ui.fragment

import android.os.Bundle
import br.com.obnelia.appmail.R
import androidx.navigation.NavDirections

abstract class ActionFolders {

    private data class ActionFolder(
        private val id: Int,
        private val name: String
    ) : NavDirections {
        override val actionId = R.id.action_folder

        /**
         * A new Bundle is built on every read, using the keys id and name.
         */
        override val arguments: Bundle get() {
            val bundle = Bundle()
            bundle.putInt("id", id)
            bundle.putString("name", name)
            return bundle
        }
    }

    companion object Factory {
        fun actionFolder(id: Int, name: String): NavDirections = ActionFolder(id, name)
    }
}
