/*
 * A binding that looks up the detail screen's views once, when it is constructed. A view missing
 * from the layout makes construction throw, because each property has a non-null type. The content
 * part is bound from the same root view.
 */
package viewbinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import br.com.obnelia.appmail.R

/** Views of R.layout.jaiminho_push_notification_detail. */
class JaiminhoPushNotificationDetailBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    /**
     * Searched under the same root view, so the content views must sit inside this layout.
     */
    val content: JaiminhoPushNotificationDetailContentBinding = JaiminhoPushNotificationDetailContentBinding.bind(root)

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): JaiminhoPushNotificationDetailBinding =
            bind(inflater.inflate(R.layout.jaiminho_push_notification_detail, parent, attachToParent).let { if (attachToParent) parent!!.getChildAt(parent.childCount - 1) else it })

        @JvmStatic
        fun bind(view: View) = JaiminhoPushNotificationDetailBinding(view)
    }
}
