/*
 * Makes a one-time fully-drawn report under the lock c: the runnable h reports only while d is 0
 * and no report has been made, and b() marks the report done, then runs and drops every callback
 * queued in g.
 */
package androidx.activity

import java.util.concurrent.Executor

class u_2(
    executor: Executor,
    reportFullyDrawn: () -> Unit
) {
    private val a = executor
    private val b = reportFullyDrawn
    private val c = Any()
    private val g = mutableListOf<() -> Unit>()
    private val h = Runnable {
        synchronized(c) {
            e = false
            if (d == 0 && !f) {
                b.invoke()
                b()
            }
        }
    }
    // set once the report has been made
    private var f = false
    // set while a report is posted
    private var e = false
    private var d = 0

    fun c(): Boolean = synchronized(c) {
        f
    }

    fun b() {
        synchronized(c) {
            f = true
            g.forEach { it() }
            g.clear()
        }
    }
}
