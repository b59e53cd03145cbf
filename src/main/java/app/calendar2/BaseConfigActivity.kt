package app.calendar2

import app.mail.analytics.Screen
import app.mail.support.BaseActivity

/**
 * The calendar settings screen as its presenter sees it.
 */
abstract class BaseConfigActivity : BaseActivity() {
    /**
     * Screen attached to every analytics event the settings presenter tracks.
     */
    val analyticsScreen: Screen = Screen.CALENDARIO_CONFIGURACAO
}
