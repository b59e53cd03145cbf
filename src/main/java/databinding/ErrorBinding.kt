/*
 * Wraps the help error row's root view without looking up any children; both entry points end in
 * bind.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import br.com.obnelia.appmail.R

/** Views of R.layout.help_error, the row shown when the help links can't be read. */
class ErrorBinding private constructor(val root: View) {


    companion object {
        /**
         * When attaching, the inflater returns the parent, so the new row is taken as the parent's
         * last child. In that case parent must be non-null or the !! throws.
         */
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): ErrorBinding =
            bind(inflater.inflate(R.layout.help_error, parent, attachToParent).let { if (attachToParent) parent!!.getChildAt(parent.childCount - 1) else it })

        @JvmStatic
        fun bind(view: View) = ErrorBinding(view)
    }
}
