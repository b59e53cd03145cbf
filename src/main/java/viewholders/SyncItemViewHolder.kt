/*
 * Sync entry in the navigation list; the whole root view is the click target, and clicks call the
 * listener's onSync.
 */
package viewholders

import android.view.View
import app.ui.binding.ImageLabelRowBinding
import br.com.obnelia.appmail.model.recyclerview.ItemNavBox
import java.lang.ref.WeakReference
import navigation.ItemListener
import navigation.ItemStates

class SyncItemViewHolder(binding: ImageLabelRowBinding) : NavItemViewHolder(binding.getRoot()) {
    private final val binding: ImageLabelRowBinding

    init {
        this.binding = binding
    }

    /**
     * The listener comes from the weak reference when clicked; if it is gone, the click does
     * nothing.
     */
    private fun onSyncClick(weakListener: WeakReference<ItemListener>, v: View): kotlin.Unit {
        val itemListener: ItemListener? = weakListener.get()
        when(itemListener != null) {
            false -> {
            }
            true -> {
                itemListener!!.onSync()
            }
        }
    }

    /**
     * Binds no item data; only the root's click handler is set.
     */
    override fun bind(i: Int, item: ItemNavBox, listener: WeakReference<ItemListener>, states: ItemStates) {
        this.binding.root.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onSyncClick(listener, v)
            }
        } as View.OnClickListener)
    }
}
