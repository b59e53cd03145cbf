/*
 * A binding over the detail content's title, message and button, each found once at construction.
 * A view missing from the layout makes construction throw, because each property has a non-null
 * type.
 */
package viewbinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import br.com.obnelia.appmail.R

/** Views of R.layout.jaiminho_push_notification_detail_content. */
class JaiminhoPushNotificationDetailContentBinding private constructor(val root: View) {
    val title: TextView = root.findViewById(R.id.title)
    val message: TextView = root.findViewById(R.id.message)
    val button: Button = root.findViewById(R.id.button)

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): JaiminhoPushNotificationDetailContentBinding =
            bind(inflater.inflate(R.layout.jaiminho_push_notification_detail_content, parent, attachToParent).let { if (attachToParent) parent!!.getChildAt(parent.childCount - 1) else it })

        @JvmStatic
        fun bind(view: View) = JaiminhoPushNotificationDetailContentBinding(view)
    }
}
