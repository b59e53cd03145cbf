package analytics

import app.mail.analytics.ActionType
import app.mail.analytics.FirebaseTracker
import app.mail.analytics.Screen

/**
 * FirebaseTracker.trackEvent under the parameter names the notification actions pass.
 */
fun FirebaseTracker.trackEvent(currentScreen: Screen, attribute: String, type: ActionType) =
    trackEvent(currentScreen, attribute, type, null)
