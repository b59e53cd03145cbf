package app.mail.support

import java.util.concurrent.atomic.AtomicInteger

/**
 * Hands out request and result codes unique in the process. It starts above the values Android
 * reserves (RESULT_OK -1, RESULT_CANCELED 0, RESULT_FIRST_USER 1), so a code never means one of them.
 */
object IdGenerator {
    private val counter = AtomicInteger(100)

    fun nextId(): Int = counter.incrementAndGet()
}
