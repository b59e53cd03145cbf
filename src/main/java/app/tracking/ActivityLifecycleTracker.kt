/*
 * Times how long the app stays visible and sends a metrics event when an interval exceeds a
 * threshold that remote config can set. The timer starts at construction and restarts when the
 * first activity becomes visible. An interval is reported when the last visible activity stops,
 * when tracking is switched, or on a flush. Stops and starts caused by configuration changes do
 * not end or restart an interval.
 */
package app.tracking

import app.mail.analytics.ActionType
import app.mail.analytics.Screen
import android.app.Activity
import android.app.Application
import android.os.Bundle
import br.com.obnelia.appmail.AppMail
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlin.reflect.KClass
import app.mail.log.Logger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

abstract class ActivityLifecycleTracker(
    private var trackingEnabled: Boolean,
    private val event: Event,
) : Application.ActivityLifecycleCallbacks {

    /**
     * Holds the event names sent when tracking is enabled or disabled, the remote config key for
     * the threshold, and the label used in debug logs.
     */
    data class Event(
        val activatedName: String,
        val disabledName: String,
        val configName: String,
        val trackingName: String,
    )

    private val eventTimer = EventTimer()
    /**
     * Counts started activities minus stopped ones, so zero means nothing is visible.
     */
    private var activityCount: Int = 0
    private var wasChangingConfigurations: Boolean = false

    init {
        eventTimer.start()
    }

    /**
     * Reports the pending interval before the flag changes, so the event name reflects the state
     * that held during that interval.
     */
    fun updateTracking(enabled: Boolean) {
        if (isEnabled() != enabled) {
            reportIfExpired()
        }
        setEnabled(enabled)
    }

    open fun isEnabled(): Boolean {
        return trackingEnabled
    }

    /**
     * Stops the timer, compares the elapsed milliseconds with the threshold, may track an event,
     * and then restarts the timer so the next interval is measured from this point.
     */
    private fun reportIfExpired() {
        eventTimer.stop()
        val intervalMs = eventTimer.elapsed()
        AppMail.ensureInitialized()
        val configName = event.configName
        // Interval in seconds; a remote value under the config key replaces this default
        var intervalSecs: Number = 60
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // Uses the remote value only when the exact key exists, not just other keys that share its
        // prefix.
        if (remoteConfig.getKeysByPrefix(configName).contains(configName)) {
            val configValue = remoteConfig.getValue(configName)
            val valueClass: KClass<*> = Int::class
            when (valueClass) {
                Boolean::class -> try {
                    configValue.asBoolean()
                } catch (e: IllegalArgumentException) {
                    Logger.instance.error("GET_CONFIG", "don't convert value -> boolean", e)
                }
                String::class -> configValue.asString()
                // Takes the remote value as a whole number of seconds, and if conversion fails the
                // error is logged and the 60-second default stays.
                Int::class, Long::class -> try {
                    intervalSecs = configValue.asLong()
                } catch (e: IllegalArgumentException) {
                    Logger.instance.error("GET_CONFIG", "don't convert value -> long", e)
                }
                Float::class, Double::class -> try {
                    configValue.asDouble()
                } catch (e: IllegalArgumentException) {
                    Logger.instance.error("GET_CONFIG", "don't convert value -> double", e)
                }
                JSONObject::class -> {
                    val json = configValue.asString()
                    try {
                        JSONObject(json)
                    } catch (e: JSONException) {
                        Logger.instance.error("GET_CONFIG", "don't convert string -> json", e)
                    }
                }
                JSONArray::class -> {
                    val json = configValue.asString()
                    try {
                        JSONArray(json)
                    } catch (e: JSONException) {
                        Logger.instance.error("GET_CONFIG", "don't convert string -> json array", e)
                    }
                }
            }
        }
        // For example, 60 s gives 60000 ms, so a 45000 ms interval is not tracked but a 90000 ms
        // one is.
        val intervalThreshold = intervalSecs.toInt() * 1000
        // A null elapsed time reports nothing.
        if (intervalMs != null && intervalMs > intervalThreshold) {
            trackIntervalEvent(intervalMs)
        }
        eventTimer.start()
    }

    open fun trackIntervalEvent(intervalMs: Long) {
        Logger.instance.debug(
            "registerEventTime",
            "tracking ${event.trackingName} event [intervalTotal]: $intervalMs"
        )
        // isEnabled is read before setEnabled runs in updateTracking, so it gives the state from
        // before any switch.
        val eventName = if (isEnabled()) event.activatedName else event.disabledName
        AppMail.metrics.trackEvent(Screen.NONE, eventName, ActionType.ACAO_USUARIO)
    }

    open fun setEnabled(value: Boolean) {
        trackingEnabled = value
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
        // Only the first visible activity restarts the timer. An activity recreated after a
        // rotation is skipped, so the interval runs on through the rotation.
        if (++activityCount == 1 && !wasChangingConfigurations) {
            eventTimer.start()
        }
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        // Saves the flag for the next start. On a rotation the count goes from 1 to 0 without a
        // report, and from 0 back to 1 without a restart.
        wasChangingConfigurations = activity.isChangingConfigurations
        if (--activityCount == 0 && !wasChangingConfigurations) {
            reportIfExpired()
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    /**
     * Reports the current interval whatever the activity count is.
     */
    fun flushPendingEvents() {
        reportIfExpired()
    }

}
