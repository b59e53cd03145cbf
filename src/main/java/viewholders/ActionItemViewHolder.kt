/*
 * Navigation row whose content view, when clicked, asks the listener to run its action; nothing
 * from the item or states is shown.
 */
package viewholders

import android.view.View
import app.ui.binding.ImageRowLayoutBinding
import br.com.obnelia.appmail.model.recyclerview.ItemNavBox
import java.lang.ref.WeakReference
import navigation.ItemListener
import navigation.ItemStates

class ActionItemViewHolder(binding: ImageRowLayoutBinding) : NavItemViewHolder(binding.getRoot()) {
    private final val binding: ImageRowLayoutBinding

    init {
        this.binding = binding
    }

    /**
     * Reads the weak reference at click time, so a listener that has been collected turns the
     * click into a no-op.
     */
    private fun onActionClick(weakListener: WeakReference<ItemListener>, v: View): kotlin.Unit {
        val itemListener: ItemListener? = weakListener.get()
        when(itemListener != null) {
            false -> {
            }
            true -> {
                itemListener!!.onAction()
            }
        }
    }

    /**
     * Only sets the click handler; position, item and states go unused.
     */
    override fun bind(i: Int, item: ItemNavBox, listener: WeakReference<ItemListener>, states: ItemStates) {
        this.binding.content.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onActionClick(listener, v)
            }
        } as View.OnClickListener)
    }
}
