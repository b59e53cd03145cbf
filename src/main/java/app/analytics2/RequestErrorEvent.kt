package app.analytics2

import app.analytics2.AnalyticsTracker.AnalyticsEvent

/**
 * Tracks a failed request, reported as "requestType::errorCode".
 *
 * @param requestType: Type of the failed request
 * @param errorCode: Error code of the failed request
 */
class RequestErrorEvent(
    private val requestType: String,
    private val errorCode: String
) : AnalyticsEvent {

    override val name: String
        get() = "request_error"

    /**
     * Both values share one key: type "sync" with code "500" gives "sync::500".
     */
    override val params: Map<String, String>
        get() = mapOf("request_type_error_code" to "$requestType::$errorCode")
}
