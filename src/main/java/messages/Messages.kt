/*
 * Shows a toast in the fragment's context, and skips it without error once the fragment has no
 * context, for example after it is detached.
 */
package messages

import android.widget.Toast
import androidx.fragment.app.Fragment

fun showMessage(fragment: Fragment, msg: String, duration: Int) {
    val context = fragment.context ?: return
    Toast.makeText(context, msg, duration).show()
}
