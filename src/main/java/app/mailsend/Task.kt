/*
 * Declares a job with a Long id, plus run, cancel and an isExecuting query.
 */
package app.mailsend

/** A queued send job: the send worker runs it, asks whether it is executing and cancels it. */
interface Task {
    val id: Long
    fun isExecuting(): Boolean
    fun cancel()
    fun run()
}
