package app.exception

/**
 * Custom exception for application
 */
class AppException : Exception {
    /**
     * Carries only a message; no cause is chained to it.
     */
    constructor(msg: String) : super(msg)
}
