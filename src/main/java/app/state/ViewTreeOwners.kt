/*
 * Stores an androidx SavedStateRegistryOwner, or null, as a view tag under androidx's saved-state
 * id.
 */
@file:JvmName("ViewTreeOwners")

package app.state

import android.view.View
import androidx.savedstate.R
import androidx.savedstate.SavedStateRegistryOwner

fun View.setViewTreeOwner(owner: SavedStateRegistryOwner?) {
    setTag(R.id.view_tree_saved_state_registry_owner, owner)
}
