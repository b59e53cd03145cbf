/*
 * Wraps FirebasePerformance.startTrace, which returns a Trace that is already running; @JvmStatic
 * lets Java call PerformanceTracer.startTrace directly, without going through INSTANCE.
 */
package app.performance

import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace

/**
 * Starts named Firebase Performance traces; the caller stops each one.
 */
object PerformanceTracer {
    @JvmStatic
    fun startTrace(name: String): Trace = FirebasePerformance.startTrace(name)
}
