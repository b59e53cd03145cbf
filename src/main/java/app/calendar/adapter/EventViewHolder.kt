/*
 * Base holder whose bind does nothing; subclasses override it to fill their views from a
 * SchedulerItem, its position and the adapter context.
 */
package app.calendar.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.calendar.model.SchedulerItem
import scheduler.ui.AdapterContext

open class EventViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    open fun bind(
        itemViewCalendarEvent: SchedulerItem,
        position: Int,
        adapterContext: AdapterContext
    ) {
    }

}
