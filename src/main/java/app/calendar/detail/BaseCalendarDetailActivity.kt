/*
 * Abstract base activity giving calendar detail screens one fixed analytics screen for tracking.
 */
package app.calendar.detail

import app.mail.analytics.Screen
import app.mail.support.BaseActivity

abstract class BaseCalendarDetailActivity : BaseActivity() {
    val trackingScreen: Screen = Screen.CALENDARIO_DETALHE_EVENTO

    companion object
}
