/*
 * Settings entry in the navigation list: clicking container calls the listener's onSettings, held
 * through a weak reference.
 */
package viewholders

import android.view.View
import app.ui.binding.ImageTextRowBinding2
import br.com.obnelia.appmail.model.recyclerview.ItemNavBox
import java.lang.ref.WeakReference
import navigation.ItemListener
import navigation.ItemStates

class SettingsItemViewHolder(binding: ImageTextRowBinding2) : NavItemViewHolder(binding.getRoot()) {
    private final val binding: ImageTextRowBinding2

    init {
        this.binding = binding
    }

    /**
     * Resolves the listener at click time; a collected listener means nothing happens.
     */
    private fun onSettingsClick(weakListener: WeakReference<ItemListener>, v: View): kotlin.Unit {
        val itemListener: ItemListener? = weakListener.get()
        when(itemListener != null) {
            false -> {
            }
            true -> {
                itemListener!!.onSettings()
            }
        }
    }

    /**
     * Only the handler is bound, replacing the one from any earlier item this view showed.
     */
    override fun bind(i: Int, item: ItemNavBox, listener: WeakReference<ItemListener>, states: ItemStates) {
        this.binding.container.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onSettingsClick(listener, v)
            }
        } as View.OnClickListener)
    }
}
