/*
 * Reports a new token as the "new_token" event, carrying the request type and user as parameters.
 */
package app.analytics2

import app.analytics2.AnalyticsTracker.AnalyticsEvent

class NewTokenEvent(
    private val requestType: String,
    private val requestUser: String
) : AnalyticsEvent {

    override val name: String
        get() = "new_token"

    override val params: Map<String, String>
        get() = mapOf(
            "request_type" to requestType,
            "request_user" to requestUser
        )
}
