/*
 * Renders a day row with a weekday and day-number label, a red style when the date is today, and a
 * click that reports the date as selected. The label is hidden when the row just before it in the
 * adapter's item list is an event on the same day.
 */
package app.calendar.adapter

import android.text.format.DateUtils
import android.view.View
import androidx.core.content.ContextCompat
import app.calendar.model.SchedulerItem
import app.calendar.util.isSameDay
import app.ui.binding.ConstraintFormBinding
import java.lang.ref.WeakReference
import scheduler.ui.AdapterContext
import br.com.obnelia.appmail.R

class DayEventViewHolder(private val binding: ConstraintFormBinding) :
    EventViewHolder(binding.root) {

    override fun bind(itemViewCalendarEvent: SchedulerItem, position: Int, adapterContext: AdapterContext) {
        // Rows with no date return before binding, so a recycled holder keeps its previous content
        // and click handler.
        val date = itemViewCalendarEvent.date ?: return

        // The day label is hidden when the previous row is an event on the same day
        val previousIsEvent = adapterContext.items
            .getOrNull(position - 1)
            ?.let { previousItem ->
                previousItem.itemType == SchedulerItem.ItemType.SCHEDULER_EVENT &&
                        previousItem.date?.isSameDay(date) == true
            }
            ?: false

        // The weak reference lets the click do nothing once the listener is collected instead of
        // keeping it alive.
        val weakCallback = WeakReference(adapterContext.listener)
        binding.container.setOnClickListener { _ ->
            weakCallback.get()?.onDateSelected(itemViewCalendarEvent.date)
        }

        // At position 0 getOrNull(-1) gives null, so the label shows; after a same-day
        // SCHEDULER_EVENT row it is made INVISIBLE, keeping its space.
        bindDayLabel(itemViewCalendarEvent, previousIsEvent.not())

        itemViewCalendarEvent.date?.let { date -> applyTodayStyle(DateUtils.isToday(date.time)) }
    }

    private fun applyTodayStyle(today: Boolean) {
        val context = binding.root.context
        // Both branches reset background and text color, since a recycled holder may carry another
        // day's styling.
        if (today) {
            binding.title.setBackgroundResource(R.drawable.background_square_filled_red)
            binding.title.setTextColor(ContextCompat.getColor(context, R.color.white))
        } else {
            binding.title.setBackgroundResource(android.R.color.transparent)
            binding.title.setTextColor(ContextCompat.getColor(context, R.color.neutrossecundario_cinza1))
        }
    }

    private fun bindDayLabel(item: SchedulerItem, visible: Boolean) {
        if (visible) {
            binding.subtitle.visibility = View.VISIBLE
            binding.title.visibility = View.VISIBLE
            binding.subtitle.text = item.dateText?.uppercase()
            binding.title.text = String.format("%02d", item.dayNumber)
        } else {
            binding.subtitle.visibility = View.INVISIBLE
            binding.title.visibility = View.INVISIBLE
        }
    }
}
