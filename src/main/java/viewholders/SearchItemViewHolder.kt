/*
 * Search entry in the navigation list: a click on container calls the listener's onSearch, looked
 * up through a weak reference.
 */
package viewholders

import android.view.View
import app.ui.binding.ImageTextRowBinding
import br.com.obnelia.appmail.model.recyclerview.ItemNavBox
import java.lang.ref.WeakReference
import navigation.ItemListener
import navigation.ItemStates

class SearchItemViewHolder(binding: ImageTextRowBinding) : NavItemViewHolder(binding.getRoot()) {
    private final val binding: ImageTextRowBinding

    init {
        this.binding = binding
    }

    /**
     * When the weak reference has been cleared, the click is ignored.
     */
    private fun onSearchClick(weakListener: WeakReference<ItemListener>, v: View): kotlin.Unit {
        val itemListener: ItemListener? = weakListener.get()
        when(itemListener != null) {
            false -> {
            }
            true -> {
                itemListener!!.onSearch()
            }
        }
    }

    /**
     * Re-sets the click handler on each bind and reads nothing from the item or states.
     */
    override fun bind(i: Int, item: ItemNavBox, listener: WeakReference<ItemListener>, states: ItemStates) {
        this.binding.container.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onSearchClick(listener, v)
            }
        } as View.OnClickListener)
    }
}
