/*
 * Placeholder row with no views to fill; its bind does nothing, whatever item or state it is
 * given.
 */
package viewholders

import android.view.View
import br.com.obnelia.appmail.model.recyclerview.ItemNavBox
import java.lang.ref.WeakReference
import navigation.ItemListener
import navigation.ItemStates

class EmptyItemViewHolder(view: View) : NavItemViewHolder(view) {
    override fun bind(i: Int, item: ItemNavBox, listener: WeakReference<ItemListener>, states: ItemStates) {
    }
}
