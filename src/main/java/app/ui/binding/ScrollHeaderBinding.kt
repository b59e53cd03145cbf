/*
 * Wraps the header view of scroll_web and finds its importText TextView once, when bind constructs
 * the binding.
 */
package app.ui.binding

import android.view.View
import android.widget.TextView
import br.com.obnelia.appmail.R

/** The header of R.layout.scroll_web: the signature's import action. */
class ScrollHeaderBinding private constructor(val root: View) {
    val importText: TextView = root.findViewById(R.id.importText)

    companion object {
        @JvmStatic
        fun bind(view: View) = ScrollHeaderBinding(view)
    }
}
