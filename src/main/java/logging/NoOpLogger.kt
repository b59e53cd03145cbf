/*
 * Logger whose write ignores its input, so nothing is ever output.
 */
package logging

import org.koin.core.logger.Level

class NoOpLogger : Logger(Level.NONE) {

    override fun write(level: Level, msg: String) {}
}
