/*
 * Requires subclasses to show a text message, with Toast.LENGTH_SHORT as the default duration.
 */
package app.ui.contact

import android.widget.Toast
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {

    abstract fun showMessage(msg: String, duration: Int = Toast.LENGTH_SHORT)
}
