package app.session2

import app.session.DayItem

object SessionManager {
    lateinit var sharedSessionRepository: DayItem

    @JvmStatic
    fun initialize() {
        // Any exception is swallowed, so a failure never reaches the caller.
        try {
            // An existing instance is kept, so repeated calls never replace it. start still runs
            // whenever shouldStart returns true.
            if (!this::sharedSessionRepository.isInitialized) {
                sharedSessionRepository = DayItem.getInstance()
            }
            if (sharedSessionRepository.shouldStart()) {
                sharedSessionRepository.start()
            }
        } catch (e: Exception) {
            // Errors during initialization are ignored
        }
    }
}
