package lifecycle

import app.tracking.ActivityLifecycleTracker

/**
 * Reports how long the app was used with night mode on (enabled) or off.
 */
class SecondaryConfig(nightModeActive: Boolean) : ActivityLifecycleTracker(
    nightModeActive,
    Event(
        activatedName = "modo_escuro_ativado",
        disabledName = "modo_escuro_desativado",
        configName = "dark_mode_event_interval",
        trackingName = "darkMode",
    ),
)
