package logging

/**
 * write() discards everything, so nothing is ever output whatever the level.
 */
class NoOpLogger : Logger(LogLevel.NONE) {

    override fun write(level: LogLevel, msg: String) {}
}
