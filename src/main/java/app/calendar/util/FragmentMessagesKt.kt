package app.calendar.util

import androidx.fragment.app.Fragment
import app.mail.support.BaseActivity

/**
 * Show a toast message with the specified content and duration.
 *
 * <p>This extension function on Fragment uses the fragment's associated Activity to display
 * a toast message, provided that the Activity is an instance of [BaseActivity].</p>
 *
 * @param content The message content to be displayed in the toast.
 * @param length The duration for which the toast should be displayed. This should be one of
 *               the constants defined in [Toast], such as [Toast.LENGTH_SHORT] or
 *               [Toast.LENGTH_LONG].
 */
fun Fragment.toast(content: String, length: Int) {
    // This does nothing when the fragment has no activity or the host is not a BaseActivity.
    activity?.let {
        if (it is BaseActivity) it.showToast(content, length)
    }
}
