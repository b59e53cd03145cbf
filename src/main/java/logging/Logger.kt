package logging

/**
 * Base logger that filters messages by the configured level and hands the rest to write().
 */
abstract class Logger(
    private var level: LogLevel
) {

    fun debug(msg: String) = log(LogLevel.DEBUG, msg)
    fun error(msg: String) = log(LogLevel.ERROR, msg)
    fun info(msg: String) = log(LogLevel.INFO, msg)

    fun isEnabled(lvl: LogLevel): Boolean {
        // Passes messages at or above the configured level, which relies on LogLevel's ordering.
        return level <= lvl
    }

    fun log(lvl: LogLevel, msg: String) {
        if (isEnabled(lvl)) {
            write(lvl, msg)
        }
    }

    /**
     * The message lambda runs only when the level is enabled.
     */
    fun logLazy(lvl: LogLevel, msg: () -> String) {
        if (isEnabled(lvl)) {
            write(lvl, msg())
        }
    }

    fun warning(msg: String) = log(LogLevel.WARNING, msg)

    abstract fun write(level: LogLevel, msg: String)
}
