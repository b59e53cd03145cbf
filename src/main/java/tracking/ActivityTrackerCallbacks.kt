/*
 * Lifecycle callbacks that write one verbose line for each step under the tag ActivityLifecycle,
 * for example "BoxActivity resumed".
 */
package tracking

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.mail.log.AppLog

/**
 * Logs each activity's lifecycle steps under the activity's name.
 */
class ActivityTrackerCallbacks : Application.ActivityLifecycleCallbacks {

    private fun log(activity: Activity, step: String) {
        // The simple name drops the package, so two activities that share a simple name log the
        // same text.
        AppLog.verbose("ActivityLifecycle", "${activity.javaClass.simpleName} $step")
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) = log(activity, "created")

    override fun onActivityStarted(activity: Activity) = log(activity, "started")

    override fun onActivityResumed(activity: Activity) = log(activity, "resumed")

    override fun onActivityPaused(activity: Activity) = log(activity, "paused")

    override fun onActivityStopped(activity: Activity) = log(activity, "stopped")

    /**
     * Saving instance state is the only step that is not logged.
     */
    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) = log(activity, "destroyed")
}
