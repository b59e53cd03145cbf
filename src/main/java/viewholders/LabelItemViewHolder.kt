/*
 * Label entry in the navigation list: clicking contentLayout calls the listener's onLabel through
 * a weak reference.
 */
package viewholders

import android.view.View
import app.ui.binding.ListRowBinding
import br.com.obnelia.appmail.model.recyclerview.ItemNavBox
import java.lang.ref.WeakReference
import navigation.ItemListener
import navigation.ItemStates

class LabelItemViewHolder(binding: ListRowBinding) : NavItemViewHolder(binding.getRoot()) {
    private final val binding: ListRowBinding

    init {
        this.binding = binding
    }

    /**
     * The weak reference is resolved per click, so a collected listener makes the click a no-op.
     */
    private fun onLabelClick(weakListener: WeakReference<ItemListener>, v: View): kotlin.Unit {
        val itemListener: ItemListener? = weakListener.get()
        when(itemListener != null) {
            false -> {
            }
            true -> {
                itemListener!!.onLabel()
            }
        }
    }

    /**
     * Sets only the click handler; the row shows no item data.
     */
    override fun bind(i: Int, item: ItemNavBox, listener: WeakReference<ItemListener>, states: ItemStates) {
        this.binding.contentLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onLabelClick(listener, v)
            }
        } as View.OnClickListener)
    }
}
