/*
 * Times with elapsedRealtime, which keeps counting through deep sleep and is unaffected by
 * wall-clock changes.
 */
package app.tracking

import android.os.SystemClock

/**
 * Measures one interval: start() begins it, stop() ends it, elapsed() gives its length in ms
 * (up to now while running, null before the first start).
 */
class EventTimer {
    private var startedAt: Long? = null
    private var stoppedAt: Long? = null

    fun start() {
        startedAt = SystemClock.elapsedRealtime()
        // Clearing stoppedAt lets the timer be reused; a second start restarts the interval rather
        // than resuming it.
        stoppedAt = null
    }

    fun stop() {
        // Only the first stop after a start records a time; later calls, or a call before any
        // start, do nothing. Starting at 1000 and stopping at 1600 makes elapsed return 600.
        if (startedAt != null && stoppedAt == null) stoppedAt = SystemClock.elapsedRealtime()
    }

    fun elapsed(): Long? {
        val start = startedAt ?: return null
        return (stoppedAt ?: SystemClock.elapsedRealtime()) - start
    }
}
