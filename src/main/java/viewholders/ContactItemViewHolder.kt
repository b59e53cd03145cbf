/*
 * Row that opens contacts: clicks on contentLayout go to the listener's onContact, which is
 * reached through a WeakReference.
 */
package viewholders

import android.view.View
import app.ui.binding.ImageDescriptionBinding
import br.com.obnelia.appmail.model.recyclerview.ItemNavBox
import java.lang.ref.WeakReference
import navigation.ItemListener
import navigation.ItemStates

class ContactItemViewHolder(binding: ImageDescriptionBinding) : NavItemViewHolder(binding.getRoot()) {
    private final val binding: ImageDescriptionBinding

    init {
        this.binding = binding
    }

    /**
     * Ignores the click when the weak reference no longer yields a listener.
     */
    private fun onContactClick(weakListener: WeakReference<ItemListener>, v: View): kotlin.Unit {
        val itemListener: ItemListener? = weakListener.get()
        when(itemListener != null) {
            false -> {
            }
            true -> {
                itemListener!!.onContact()
            }
        }
    }

    /**
     * Binds no data from the item; it only sets the click target.
     */
    override fun bind(i: Int, item: ItemNavBox, listener: WeakReference<ItemListener>, states: ItemStates) {
        this.binding.contentLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onContactClick(listener, v)
            }
        } as View.OnClickListener)
    }
}
