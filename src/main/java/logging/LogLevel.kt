package logging

// The levels are Koin's, in its order: DEBUG, INFO, WARNING, ERROR, NONE.
typealias LogLevel = org.koin.core.logger.Level
