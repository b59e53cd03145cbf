/*
 * Navigation row for composing: a click on its content view calls the listener's onCompose, and
 * bind shows no item data.
 */
package viewholders

import android.view.View
import app.ui.binding.ImageTextItemBinding2
import br.com.obnelia.appmail.model.recyclerview.ItemNavBox
import java.lang.ref.WeakReference
import navigation.ItemListener
import navigation.ItemStates

class ComposeItemViewHolder(binding: ImageTextItemBinding2) : NavItemViewHolder(binding.getRoot()) {
    private final val binding: ImageTextItemBinding2

    init {
        this.binding = binding
    }

    /**
     * The listener is fetched from the weak reference on each click; if it is gone, nothing
     * happens.
     */
    private fun onComposeClick(weakListener: WeakReference<ItemListener>, v: View): kotlin.Unit {
        val itemListener: ItemListener? = weakListener.get()
        when(itemListener != null) {
            false -> {
            }
            true -> {
                itemListener!!.onCompose()
            }
        }
    }

    /**
     * Setting the handler on every bind ties a recycled row to the listener passed with its latest
     * item.
     */
    override fun bind(i: Int, item: ItemNavBox, listener: WeakReference<ItemListener>, states: ItemStates) {
        this.binding.content.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onComposeClick(listener, v)
            }
        } as View.OnClickListener)
    }
}
