/*
 * Shows a day's events as at most four fixed-height rows. When the list holds more than four
 * events, the fourth row becomes a "more" view instead of an event, so getItemCount and
 * getItemViewType must agree on that cap. The list is shared with the caller through getEvents and
 * is filled from outside, followed by a call to notifyDataSetChanged.
 */
package br.com.obnelia.appmail.weekview.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.weekview.binding.MoreEventsBinding
import app.calendar.cells.CalendarCellFactory
import calendar.model.CalendarEvent2 as CalendarEvent
import br.com.obnelia.appmail.R

internal class EventsAdapter(
    private val viewFactory: CalendarCellFactory,
    private val events: MutableList<CalendarEvent>
) : RecyclerView.Adapter<EventsAdapter.EventViewHolder>() {

    /**
     * Returns the backing list itself, so changes made to it by the caller are what the adapter
     * displays.
     */
    fun getEvents(): MutableList<CalendarEvent> {
        return events
    }

    /**
     * Check whether [events] list is larger than [MAX_DISPLAYED_ITEM_COUNT] item
     * @return Boolean
     */
    private fun hasOverflow() = events.size > MAX_DISPLAYED_ITEM_COUNT

    override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
        // MORE rows bind nothing, because their inflated layout is static.
        if (getItemViewType(position) == ViewType.EVENT.getCode()) {
            val event = events[position]
            viewFactory.bindView(
                event,
                holder.itemView
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder {
        val view =
                if (viewType == ViewType.EVENT.getCode()) {
                    viewFactory.createView(viewType, parent.context, parent, false)
                        .apply {
                            val lp = layoutParams
                            // Four rows share the parent's height: with a 400 px parent and an 8
                            // px margin, each event row is 92 px high.
                            lp.height =
                                parent.height / 4 - parent.context.resources.getDimension(R.dimen.event_margin).toInt()
                            this.layoutParams = lp
                        }

                } else {
                    MoreEventsBinding
                        .inflate(LayoutInflater.from(parent.context), parent, false)
                        .root
                }
        return EventViewHolder(view)
    }

    override fun getItemCount(): Int {
        // With five events this gives 4; with three it gives 3, all of them events.
        return if (hasOverflow()) MAX_DISPLAYED_ITEM_COUNT else events.size
    }

    override fun getItemViewType(position: Int) =
        (if (hasOverflow() && position + 1 == MAX_DISPLAYED_ITEM_COUNT) ViewType.MORE else ViewType.EVENT).getCode()

    enum class ViewType(private val code: Int) {
        EVENT(1), MORE(2);

        fun getCode() = code
    }

    class EventViewHolder(view: View) : RecyclerView.ViewHolder(view)

    companion object {
        private const val MAX_DISPLAYED_ITEM_COUNT = 4
    }
}
