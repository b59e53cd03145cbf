/*
 * Lists the days of the week as checkbox rows. Each toggle writes the new state into the shared
 * WeekdayItem, restyles the label, and reports the item to the listener, which is held weakly.
 * Because the items are changed in place, the owner of the list sees the current selection without
 * any callback.
 */
package app.calendar.form2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.CheckboxRowBinding
import br.com.obnelia.appmail.R
import java.lang.ref.WeakReference

class WeekdayAdapter(val items: MutableList<WeekdayItem>, listener: DayToggleListener) :
    RecyclerView.Adapter<WeekdayAdapter.WeekdayViewHolder>() {

    private val listenerRef = WeakReference(listener)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WeekdayViewHolder {
        return WeekdayViewHolder(
            CheckboxRowBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: WeekdayViewHolder, position: Int) {
        // The weak reference itself is passed, so each holder resolves the listener only when a
        // box is toggled.
        holder.bind(items[position], listenerRef)
    }

    override fun getItemCount(): Int = items.size

    class WeekdayViewHolder(private val binding: CheckboxRowBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: WeekdayItem, listener: WeakReference<DayToggleListener>) {
            binding.selectBox.setOnCheckedChangeListener { _, isChecked ->
                item.checked = isChecked
                updateView(item)
                listener.get()?.onDayToggled(item)
            }
            binding.labelText.setText(item.type.resId)

            updateView(item)
        }

        private fun updateView(item: WeekdayItem) {
            binding.selectBox.isChecked = item.checked
            // Checked days use the primary text color and unchecked ones the subtitle color.
            val color = if (item.checked) R.color.text_primary else R.color.surfaces_black_subtitle
            binding.labelText.setTextColor(
                ContextCompat.getColor(
                    binding.root.context,
                    color
                )
            )
        }
    }
}
