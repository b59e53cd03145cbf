package app.session2

interface SessionSubscriber {

    /**
     * Each subscriber reports one of these values through getType.
     */
    enum class SubscriberType {
        CRASHLYTICS,
        PERFORMANCE,
        MATT_SAYS_HI
    }

    fun setSessionDetails(sessionDetails: SessionDetails)
    fun getType(): SubscriberType
    fun isEnabled(): Boolean

    data class SessionDetails(
        val sessionId: String
    )
}
