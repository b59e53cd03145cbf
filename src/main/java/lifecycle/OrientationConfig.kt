package lifecycle

import app.tracking.ActivityLifecycleTracker

/**
 * Reports how long the app was used in portrait (enabled) or landscape.
 */
class OrientationConfig(portrait: Boolean) : ActivityLifecycleTracker(
    portrait,
    Event(
        activatedName = "orientacao_retrato",
        disabledName = "orientacao_paisagem",
        configName = "orientation_event_interval",
        trackingName = "orientation",
    ),
)
