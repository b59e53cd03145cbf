/*
 * Holds a key/value state map and keeps it in step with any MutableStateFlow registered under the
 * same key. set writes the map first and then pushes the value to the matching flows. saveState
 * copies values from the flows and then from the providers into the map, and turns the result into
 * a Bundle.
 */
package app.savedstate

import android.os.Bundle
import androidx.core.os.bundleOf
import kotlinx.coroutines.flow.MutableStateFlow
import app.state.g_2
import app.state.k_2

class StateStore(initialState: Map<String, Any?> = emptyMap()) {
    private val savedStateProviders = mutableMapOf<String, g_2.b_2>()
    private val liveFlows = mutableMapOf<String, MutableStateFlow<Any?>>()
    val flows = mutableMapOf<String, MutableStateFlow<Any?>>()
    val savedStateProvider = g_2.b_2 { saveState(this) }
    val state = initialState.toMutableMap()

    /**
     * Flows are only updated for keys they are already registered under. A value for any other key
     * goes only into the state map.
     */
    fun set(key: String, value: Any?) {
        state[key] = value
        liveFlows[key]?.value = value
        flows[key]?.value = value
    }

    companion object {
        // Copies the current flow and provider values into the state, then packs the state into a Bundle.
        private fun saveState(store: StateStore): Bundle {
            for ((key, flow) in store.flows.toMap()) {
                store.set(key, flow.value)
            }

            // The providers are read after the flows, so where both use the same key, the
            // provider's value is the one written to the Bundle.
            for ((key, provider) in store.savedStateProviders.toMap()) {
                store.set(key, provider.a())
            }

            val keys = store.state.map { it.key to it.value }.toTypedArray()
            // Every entry in the state becomes a Bundle entry under its own key, including entries
            // whose value is null.
            val bundle = bundleOf(*keys)
            k_2.a(bundle)
            return bundle
        }
    }
}
