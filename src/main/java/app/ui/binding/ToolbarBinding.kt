/*
 * Wraps the view that bind receives and finds the content RecyclerView within it once, at
 * construction.
 */
package app.ui.binding

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import br.com.obnelia.appmail.R

/** The included list of R.layout.coordinator_toolbar_header. */
class ToolbarBinding private constructor(val root: View) {
    val content: RecyclerView = root.findViewById(R.id.content)

    companion object {
        @JvmStatic
        fun bind(view: View) = ToolbarBinding(view)
    }
}
