/*
 * Reports a request as the "request" event; a null user is sent as "unknown".
 */
package app.analytics2

import app.analytics2.AnalyticsTracker.AnalyticsEvent

class RequestEvent(
    private val requestType: String,
    private val requestUser: String?
) : AnalyticsEvent {

    override val name: String
        get() = "request"

    override val params: Map<String, String>
        get() = mapOf(
            "request_type" to requestType,
            "request_user" to (requestUser ?: "unknown")
        )
}
