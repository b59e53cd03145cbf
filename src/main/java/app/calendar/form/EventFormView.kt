/*
 * Defines the activity contract the event form presenter drives: analytics data for screen
 * tracking, save progress hooks, and a keyboard toggle before launching another screen.
 */
package app.calendar.form

import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import app.mail.analytics.Screen
import app.mail.support.BaseActivity

abstract class EventFormView : BaseActivity() {
    companion object {}

    /**
     * Passed with analyticsScreen to trackScreen when the presenter binds.
     */
    abstract val contactsMap: Map<String, String>

    abstract val analyticsScreen: Screen

    /**
     * Shown before a save request is enqueued and hidden in every result callback.
     */
    abstract fun showSaveProgress()

    abstract fun hideSaveProgress()

    /**
     * Toggle the keyboard off before opening another screen
     */
    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        val inputMethodManager: InputMethodManager? =
            getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager

        inputMethodManager?.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)

        super.startActivityForResult(intent, requestCode, options)
    }
}
