package app.analytics2

import android.content.Context
import android.os.Bundle
import app.mail.log.Logger
import br.com.obnelia.appmail.AppMail
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * This class wraps [FirebaseAnalytics] as the interface for tracking events.
 */
class AnalyticsTracker private constructor(context: Context) {

    private val analytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    private fun sendEvent(
        eventName: String,
        eventData: Bundle
    ) {
        // Logs the name as given, before it is lowercased.
        Logger.info("FIREBASE_ANALYTICS", "event: $eventName bundle: $eventData")
        analytics.logEvent(eventName.eventNameStyle, eventData)
    }

    /**
     * Applied to event names and parameter keys: "Mail Sent" becomes "mail_sent". Only spaces are
     * replaced.
     */
    private val String.eventNameStyle: String
        get() = lowercase().replace(" ", "_")

    /**
     * An event to track: its name and its string parameters.
     */
    interface AnalyticsEvent {
        val name: String
        val params: Map<String, String>
    }

    companion object {
        fun getInstance() = INSTANCE

        /**
         * Built once, when the companion is first initialised, from AppMail's context.
         */
        private val INSTANCE = AnalyticsTracker(AppMail.context)
    }

    /**
     * Sends the [AnalyticsEvent] to [FirebaseAnalytics]; the event name and the
     * parameter keys are lowercased and their spaces replaced by underscores.
     *
     * @param event [AnalyticsEvent]
     */
    fun track(event: AnalyticsEvent) {
        val bundle = Bundle()
        // Keys that become equal after normalising overwrite each other, so the last one iterated
        // wins.
        event.params.forEach { (key, value) ->
            bundle.putString(key.eventNameStyle, value)
        }
        sendEvent(event.name, bundle)
    }
}
