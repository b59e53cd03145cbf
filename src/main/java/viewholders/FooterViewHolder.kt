/*
 * Footer row of the navigation list; a click on contentLayout is passed to the listener's
 * onFooterClick through a weak reference.
 */
package viewholders

import android.view.View
import app.ui.binding.ImageRowBinding2
import br.com.obnelia.appmail.model.recyclerview.ItemNavBox
import java.lang.ref.WeakReference
import navigation.ItemListener
import navigation.ItemStates

class FooterViewHolder(binding: ImageRowBinding2) : NavItemViewHolder(binding.getRoot()) {
    private final val binding: ImageRowBinding2

    init {
        this.binding = binding
    }

    /**
     * A cleared reference makes the click do nothing rather than fail.
     */
    private fun onFooterClick(weakListener: WeakReference<ItemListener>, v: View): kotlin.Unit {
        val itemListener: ItemListener? = weakListener.get()
        when(itemListener != null) {
            false -> {
            }
            true -> {
                itemListener!!.onFooterClick()
            }
        }
    }

    /**
     * Sets only the click handler, replacing any left from an earlier bind of this recycled view.
     */
    override fun bind(i: Int, item: ItemNavBox, listener: WeakReference<ItemListener>, states: ItemStates) {
        this.binding.contentLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onFooterClick(listener, v)
            }
        } as View.OnClickListener)
    }
}
