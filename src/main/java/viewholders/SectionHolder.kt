/*
 * Binds a drawer header row by copying the item's section text into the title; the position,
 * listener and states are ignored, so the row gets no click handling.
 */
package viewholders

import app.ui.binding.HeaderBinding
import br.com.obnelia.appmail.model.recyclerview.ItemNavBox
import java.lang.ref.WeakReference
import navigation.ItemListener
import navigation.ItemStates

/**
 * Section title row of the drawer; it shows the item's section text and takes no clicks.
 */
class SectionHolder(private val binding: HeaderBinding) : NavItemViewHolder(binding.getRoot()) {
    override fun bind(i: Int, item: ItemNavBox, listener: WeakReference<ItemListener>, states: ItemStates) {
        binding.titleText.text = item.section
    }
}
