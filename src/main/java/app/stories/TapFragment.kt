/*
 * Base for story content fragments that pause and resume the parent channel's progress on touch.
 * onStart makes the parent record its current page. createTouchListener pauses the indicator on
 * press and resumes it on release or cancel. A release within 300 ms of the press counts as a
 * click.
 */
package app.stories

import android.view.MotionEvent
import android.view.View
import java.lang.ref.WeakReference

open class TapFragment : MailChannelFragment() {

    override fun onStart() {
        super.onStart()
        this.getStoryFragment()?.reloadContent()
    }

    fun getStoryFragment(): StoryNavigator? {
        val f = parentFragment
        return when (f) {
            is StoryNavigator -> f
            else -> null
        }
    }

    fun createTouchListener(): View.OnTouchListener {
        val reference = WeakReference<TapFragment>(this)
        // Captured by the listener and shared across its events, so each release measures from the
        // latest press.
        var downTime = 0L
        return View.OnTouchListener { v, event ->
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    downTime = event.eventTime
                    reference.get()?.getStoryFragment()?.onTouchUp()
                }
                MotionEvent.ACTION_UP -> {
                    getStoryFragment()?.onTouchDown()
                    val delay = event.eventTime - downTime
                    // A 250 ms press clicks, while a 400 ms press only resumes the indicator.
                    if (delay < 300) { v.performClick() }
                }
                MotionEvent.ACTION_CANCEL -> {
                    // A cancelled gesture resumes the indicator without a click.
                    getStoryFragment()?.onTouchDown()
                }
                else -> {
                    // Other actions are left unconsumed.
                    return@OnTouchListener false
                }
            }
            return@OnTouchListener true
        }
    }

    companion object
}
