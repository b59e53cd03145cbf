/*
 * Registered as lifecycle callbacks, it keeps a count that rises on each activity start and falls
 * on each stop; getTheme returns that count.
 */
package tracking

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Counts the app's started activities; the push service sends the invalid-session broadcast only
 * while one is visible (getTheme() > 0).
 */
class ActivityTracker : Application.ActivityLifecycleCallbacks {

    /**
     * Not synchronized; lifecycle callbacks arrive on the main thread.
     */
    private var startedActivities: Int = 0

    fun getTheme(): Int = startedActivities

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
        startedActivities++
    }

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        // The count never goes below zero, so a stop whose start came before registration is
        // ignored while the count is 0.
        if (startedActivities > 0) startedActivities--
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
