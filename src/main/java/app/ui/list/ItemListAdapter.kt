/*
 * Shows a mutable list of CalendarPreferenceItem entries in a RecyclerView. Every row, whatever
 * its view type, is a SwitchSettingsBinding2 wrapped in MailItemViewHolder, and on bind each
 * holder gets its position, its item and the listener reference.
 */
package app.ui.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.calendarprefs.CalendarPreferenceItem
import app.mail.list.BindableViewHolder
import app.mail.list.MailItemViewHolder
import app.ui.binding.SwitchSettingsBinding2
import java.lang.ref.WeakReference

class ItemListAdapter(
    val items: MutableList<CalendarPreferenceItem>,
    listener: CalendarItemListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Held weakly so the adapter does not keep the listener alive; holders get this reference,
     * which may already be cleared.
     */
    private val listenerRef: WeakReference<CalendarItemListener> = WeakReference(listener)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindableViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = SwitchSettingsBinding2.inflate(inflater, parent, false)
        return MailItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as BindableViewHolder, position)
    }

    fun bindItem(holder: BindableViewHolder, position: Int) {
        holder.bind(position, listenerRef, items.get(position))
    }

    /**
     * Reads the list directly, so code that changes items must notify the adapter.
     */
    override fun getItemCount(): Int = items.size
}
