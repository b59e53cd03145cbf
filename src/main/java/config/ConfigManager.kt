/*
 * A single, lazily created, process-wide instance holding a map keyed by each object's exact
 * runtime class.
 */
package config

/** Holds the configuration objects that screens register, one per type; a later one replaces the earlier. */
class ConfigManager private constructor() {
    private val configs = mutableMapOf<Class<*>, Any>()

    fun register(config: Any) {
        // The key is the exact runtime class, so a subclass instance does not replace its parent's
        // entry.
        configs[config.javaClass] = config
    }

    companion object {
        val instance: ConfigManager by lazy { ConfigManager() }
    }
}
