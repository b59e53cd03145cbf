/*
 * Writes one info line that names the activity class passed in; nothing else is recorded.
 */
package tracking

import android.app.Activity
import app.mail.log.AppLog

/** Notes the start of the app from its launcher screen in the app log. */
object AppTracker {
    fun register(activity: Activity) {
        AppLog.info("AppTracker", "App started from ${activity.javaClass.simpleName}")
    }
}
