/*
 * Binds one TimezoneItem to a radio button and sets a fresh click handler on each bind; the
 * listener is held weakly, so once it is gone a tap does nothing.
 */
package app.calendar.timezone

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.RadioItemBinding
import java.lang.ref.WeakReference

class TimezoneViewHolder(private val binding: RadioItemBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: TimezoneItem, listener: WeakReference<TimezoneItemListener>) {
        binding.radioButton.text = item.value
        binding.radioButton.isChecked = item.selected
        binding.radioButton.setOnClickListener { listener.get()?.onItemSelected(item) }
    }
}
