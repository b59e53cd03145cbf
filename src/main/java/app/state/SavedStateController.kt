/*
 * Forwards the attach, restore and save steps to one SavedStateRegistryImpl and exposes a
 * SavedStateRegistry over that same impl, so both share providers and restored state; create is
 * the only way to build one.
 */
package app.state

import android.os.Bundle
import app.state.internal.SavedStateRegistryImpl

class SavedStateController private constructor(private val impl: SavedStateRegistryImpl) {
    private val registry = SavedStateRegistry(impl);

    fun getSavedStateRegistry(): SavedStateRegistry {
        return registry
    }

    fun performAttach() {
        impl.performAttach()
    }

    fun performRestore(savedState: Bundle?) {
        impl.performRestore(savedState)
    }

    fun performSave(outBundle: Bundle) {
        impl.performSave(outBundle)
    }

    companion object {
        @JvmStatic
        fun create(owner: SavedStateRegistryOwner): SavedStateController {
            // The lambda adds a Recreator observer to the owner's lifecycle; the impl decides when
            // it runs.
            val savedState = SavedStateRegistryImpl(owner) {
                attachSavedStateObserver(owner)
            }

            return SavedStateController(savedState)
        }

        private fun attachSavedStateObserver(owner: SavedStateRegistryOwner) {
            owner.lifecycle.addObserver(Recreator(owner))
        }
    }

}
