/*
 * Base RecyclerView holder for navigation rows. Subclasses implement bind, which receives the
 * position, the row's item, a weakly held listener and shared states.
 */
package viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import br.com.obnelia.appmail.model.recyclerview.ItemNavBox
import java.lang.ref.WeakReference
import navigation.ItemListener
import navigation.ItemStates

abstract class NavItemViewHolder(view : View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(i: Int, item: ItemNavBox, listener: WeakReference<ItemListener>, states: ItemStates)
}
