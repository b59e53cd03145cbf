/*
 * Binds timezone items to radio-row view holders inflated from the radio item layout. The
 * presenter swaps the item list and then sends diff updates. The listener is held weakly and
 * handed to each holder on bind.
 */
package br.com.obnelia.appmail.features.calendar.timezone

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.calendar.timezone.TimezoneItem
import app.calendar.timezone.TimezoneItemListener
import app.calendar.timezone.TimezoneViewHolder
import app.ui.binding.RadioItemBinding
import java.lang.ref.WeakReference

internal class TimezoneAdapter(items: List<TimezoneItem>, listener: TimezoneItemListener) :
  RecyclerView.Adapter<TimezoneViewHolder>() {

  /**
   * Mutable so a new list can be assigned before diff results are dispatched, keeping getItemCount
   * in step with the updates.
   */
  var items: List<TimezoneItem> = items
  /**
   * A weak reference, so the adapter does not keep the listener alive; holders may find it
   * cleared.
   */
  private val listenerRef = WeakReference(listener)

  override fun onBindViewHolder(holder: TimezoneViewHolder, position: Int) {
    holder.bind(items[position], listenerRef)
  }

  override fun getItemCount(): Int = items.size

  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int,
  ): TimezoneViewHolder = TimezoneViewHolder(
    RadioItemBinding.inflate(LayoutInflater.from(parent.context), parent, false),
  )
}
