/*
 * Base task holding an id, a finish callback and an attempt counter.
 */
package app.mailsend

abstract class CountedTask(
    override val id: Long,
    open val onFinish: (task: CountedTask) -> Unit
) : Task {
    open var attempts = 0

    open fun incrementAttempts() {
        attempts++
    }
}
