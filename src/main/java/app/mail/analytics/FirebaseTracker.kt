/*
 * Sends Firebase Analytics events and screen views, each kind gated by its own remote-config flag.
 * Collection is switched on at construction. Each flag is read lazily on the first track call of
 * its kind and kept for the object's lifetime. trackEvent logs the action as the event name, with
 * category and screen parameters. trackScreen logs a screen_view event carrying the screen, a
 * brand subproperty name and the caller's dimensions, which are added after the fixed parameters.
 */
package app.mail.analytics

import android.content.Context
import app.mail.log.AppLog
import app.mail.support.AppBrand
import br.com.obnelia.appmail.AppMail
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ParametersBuilder
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class FirebaseTracker(context: Context) {

    private val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
    /**
     * lazy defers the remote-config read until the first trackScreen call and then caches that
     * first value.
     */
    private val screenViewEnabled = lazy {
        isRemoteFlagEnabled("metrics_google_analytics_screen_view_enabled")
    }
    private val eventEnabled = lazy {
        isRemoteFlagEnabled("metrics_google_analytics_event_enabled")
    }

    init {
        firebaseAnalytics.setAnalyticsCollectionEnabled(true)
    }

    // Reads a boolean flag from remote config, true when it is missing or not a boolean.
    private fun isRemoteFlagEnabled(key: String): Boolean {
        AppMail.ensureInitialized()
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        var enabled: Boolean? = null
        if (remoteConfig.getKeysByPrefix(key).contains(key)) {
            val value = remoteConfig.getValue(key)
            try {
                enabled = value.asBoolean()
            } catch (e: IllegalArgumentException) {
                AppLog.error("GET_CONFIG", "don't convert value -> boolean", e)
            }
        }
        return enabled ?: true
    }

    private fun buildSubpropertyName() =
        when (AppMail.config.provider) {
            AppBrand.UOL -> "APP Acme - Mail"
            AppBrand.HOST -> "APP Acme Host - Mail"
            else -> "APP Globex - Mail"
        }

    private val isEventEnabled: Boolean
        get() = eventEnabled.value

    private val isScreenViewEnabled: Boolean
        get() = screenViewEnabled.value

    fun trackEvent(
        screen: Screen, action: String, category: ActionType = ActionType.ACAO_USUARIO,
        paramsMap: Map<String, String>? = null,
    ) {
        if (isEventEnabled)
            // nonInteraction only feeds the log line below and is not sent as a parameter.
            category.let { actionType ->
                val nonInteraction = actionType == ActionType.ACAO_NAO_USUARIO
                firebaseAnalytics.logEvent(action, ParametersBuilder().apply {
                    param("item_category", actionType.value)
                    param("screen_name", screen.toString())
                    paramsMap?.let {
                        // Caller entries are put after the fixed ones, so a key equal to
                        // item_category or screen_name replaces that value in the bundle.
                        for ((key, value) in it) {
                            param(key, value)
                        }
                    }
                }.bundle)

                AppLog.debug("FA_EVENT", "Track event with [$actionType], action [$action] and user interaction [${nonInteraction.not()}]")
            }
    }

    fun trackScreen(screen: Screen, dimensionsMap: Map<String, String>) {
        if (isScreenViewEnabled) {
            firebaseAnalytics.logEvent("screen_view", ParametersBuilder().apply {
                param("screen_name", screen.toString())
                param("subproperty_name", buildSubpropertyName())
                // Same ordering as in trackEvent: a dimension named screen_name or
                // subproperty_name overwrites the fixed value.
                for ((key, value) in dimensionsMap) {
                    param(key, value)
                }
            }.bundle)

            AppLog.debug("FA_SCREEN_VIEW", "Track screen [$screen]")
        }
    }

}
