/*
 * Filters messages against a minimum Level and hands those that pass to a subclass's write. The
 * debug, info, warning and error helpers all route through log.
 */
package logging

import org.koin.core.logger.Level

abstract class Logger(
    private var level: Level
) {

    fun debug(msg: String) = log(Level.DEBUG, msg)
    fun error(msg: String) = log(Level.ERROR, msg)
    fun info(msg: String) = log(Level.INFO, msg)

    fun isEnabled(lvl: Level): Boolean {
        // Passes messages at or above the configured level, which relies on Level's ordering.
        return level <= lvl
    }

    fun log(lvl: Level, msg: String) {
        if (isEnabled(lvl)) {
            write(lvl, msg)
        }
    }

    /**
     * Builds the message only after the level check passes, so costly strings are never made for
     * filtered-out levels.
     */
    fun logLazy(lvl: Level, msg: () -> String) {
        if (isEnabled(lvl)) {
            write(lvl, msg())
        }
    }

    fun warning(msg: String) = log(Level.WARNING, msg)

    abstract fun write(level: Level, msg: String)
}
