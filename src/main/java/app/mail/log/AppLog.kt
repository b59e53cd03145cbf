package app.mail.log

// The name most callers import for the app's logger.
typealias AppLog = Logger
