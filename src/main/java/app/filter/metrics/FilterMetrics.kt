/*
 * Records one named event; customDimen defaults to an empty map.
 */
package app.filter.metrics

/** Counts the filter screens' events (bound in AppModules to FilterMetricsLogger). */
interface FilterMetrics {
    fun trackEvent(name: String, customDimen: Map<String, Any> = emptyMap())
}
