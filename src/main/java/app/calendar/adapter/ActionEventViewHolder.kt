/*
 * Wires a single action button row, whose click calls onActionClick on the adapter's listener
 * through a weak reference so the row does not keep that listener alive.
 */
package app.calendar.adapter

import app.calendar.model.SchedulerItem
import app.ui.binding.ButtonTextBinding2
import java.lang.ref.WeakReference
import scheduler.ui.AdapterContext

class ActionEventViewHolder(private val binding: ButtonTextBinding2) :
    EventViewHolder(binding.root) {

    override fun bind(itemViewCalendarEvent: SchedulerItem, position: Int, adapterContext: AdapterContext) {
        val weakCallback = WeakReference(adapterContext.listener)

        binding.action.setOnClickListener { _ ->
            weakCallback.get()?.let { callback -> callback.onActionClick() }
        }
    }
}
