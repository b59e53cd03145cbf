/*
 * Exposes the registry API over a SavedStateRegistryImpl, forwarding restored-state lookup and
 * provider registration unchanged, while registerAutoRecreate records class names in a single
 * lazily created Recreator.SavedStateProvider.
 */
package app.state

import android.os.Bundle
import app.state.internal.SavedStateRegistryImpl

class SavedStateRegistry(private val impl: SavedStateRegistryImpl) {
    private var recreator : Recreator.SavedStateProvider? = null;

    fun consumeRestoredState(key: String): Bundle? {
        return impl.consumeRestoredState(key)
    }

    fun registerStateProvider(
        key: String,
        provider: StateProvider
    ) {
        impl.registerSavedStateProvider(key, provider)
    }

    fun getStateProvider(key: String): StateProvider? {
        return impl.getSavedStateProvider(key)
    }

    /**
     * The steps run in order: IllegalStateException if the impl no longer allows saving, then the
     * provider is created if absent, then IllegalArgumentException for a class without a declared
     * no-argument constructor, so only passing classes reach add.
     */
    fun registerAutoRecreate(clazz: Class<*>) {
        if (!impl.isAllowingSavingState()) {
            throw IllegalStateException(
                "Can not perform this action after onSaveInstanceState".toString()
            )
        }

        recreator = recreator ?: Recreator.SavedStateProvider(this)

        try {
            clazz.getDeclaredConstructor()
        } catch (e: NoSuchMethodException) {
            throw IllegalArgumentException(
                "Class " + clazz.simpleName +
                        " must have default constructor in order to be automatically recreated", e
            )
        }

        recreator?.add(clazz.name)
    }

    fun interface StateProvider {
        fun saveState(): Bundle
    }

    fun interface OnRecreateListener {
        fun onRecreated(owner: SavedStateRegistryOwner)
    }

}
