/*
 * Reports an invalid session as the "invalid_session" event, carrying the request type and user as
 * parameters.
 */
package app.analytics2

import app.analytics2.AnalyticsTracker.AnalyticsEvent

class InvalidSessionEvent(
    private val requestType: String,
    private val requestUser: String
) : AnalyticsEvent {

    override val name: String
        get() = "invalid_session"

    override val params: Map<String, String>
        get() = mapOf(
            "request_type" to requestType,
            "request_user" to requestUser
        )
}
