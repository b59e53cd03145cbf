/*
 * Help entry in the navigation list: a click on container calls the listener's onHelp, reached
 * through a weak reference.
 */
package viewholders

import android.view.View
import app.ui.binding.IconTextRowBinding
import br.com.obnelia.appmail.model.recyclerview.ItemNavBox
import java.lang.ref.WeakReference
import navigation.ItemListener
import navigation.ItemStates

class HelpItemViewHolder(binding: IconTextRowBinding) : NavItemViewHolder(binding.getRoot()) {
    private final val binding: IconTextRowBinding

    init {
        this.binding = binding
    }

    /**
     * Looks up the listener when clicked; a collected one means the click is dropped.
     */
    private fun onHelpClick(weakListener: WeakReference<ItemListener>, v: View): kotlin.Unit {
        val itemListener: ItemListener? = weakListener.get()
        when(itemListener != null) {
            false -> {
            }
            true -> {
                itemListener!!.onHelp()
            }
        }
    }

    /**
     * Only the click handler is bound; the item and states are not read.
     */
    override fun bind(i: Int, item: ItemNavBox, listener: WeakReference<ItemListener>, states: ItemStates) {
        this.binding.container.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onHelpClick(listener, v)
            }
        } as View.OnClickListener)
    }
}
