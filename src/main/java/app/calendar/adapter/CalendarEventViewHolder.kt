/*
 * Renders one calendar event row: an optional day header with weekday text and a two-digit day
 * number, a divider, a red highlight on today's date, the event name, its time range or an all-day
 * label, its colors, and a click that reports the event. Each bind resets both branches of every
 * styled view because the holder is recycled across rows.
 */
package app.calendar.adapter

import android.text.format.DateUtils
import android.view.View
import androidx.core.content.ContextCompat
import app.calendar.model.SchedulerItem
import app.calendar.util.setBackgroundTint
import app.ui.binding.FormLayoutBinding
import br.com.obnelia.appmail.model.calendar.CalendarEvent
import br.com.obnelia.appmail.model.helper.DateFormat
import java.lang.ref.WeakReference
import scheduler.ui.AdapterContext
import br.com.obnelia.appmail.R

class CalendarEventViewHolder(private val binding: FormLayoutBinding) :
    EventViewHolder(binding.root) {

    override fun bind(itemViewCalendarEvent: SchedulerItem, position: Int, adapterContext: AdapterContext) {
        // Rows without an event return before touching any view, so a recycled holder keeps
        // whatever its previous bind set.
        val event = itemViewCalendarEvent.event ?: return

        bindDayHeader(itemViewCalendarEvent, itemViewCalendarEvent.headerVisible)

        // The divider shows only when both the header and showDivider are true; any other
        // combination removes it with GONE.
        setIndicatorVisible(itemViewCalendarEvent.headerVisible, itemViewCalendarEvent.showDivider)
        // With a null date the highlight is not reapplied, so the title keeps the styling from the
        // last bind.
        itemViewCalendarEvent.date?.let { date ->
            applyTodayHighlight(DateUtils.isToday(date.time))
        }
        binding.valueText.text = event.name

        bindTime(event)

        bindColors(event)

        val weakCallback = WeakReference(adapterContext.listener)
        // The click passes the item's date, which may be null, along with the event; it does
        // nothing once the listener is collected.
        binding.bodyLayout.setOnClickListener { _ ->
            weakCallback.get()?.onEventClicked(itemViewCalendarEvent.date, event)
        }
    }

    private fun bindColors(event: CalendarEvent) {
        binding.footerLayout.setBackgroundTint(event.color, 1)
        binding.bodyLayout.setBackgroundTint(event.color, 0)
    }

    private fun setIndicatorVisible(headerVisible: Boolean, showDivider: Boolean) {
        binding.divider.visibility =
            if (headerVisible && showDivider) View.VISIBLE else View.GONE
    }

    private fun bindTime(event: CalendarEvent) {
        // All-day events show a fixed string; others fill event_duration with start and end
        // formatted by formatSameDay, using a fresh DateFormat each bind.
        binding.labelText.text = if (event.allDay) {
            binding.root.context.getString(R.string.all_day)
        } else {
            val format = DateFormat()
            binding.root.context.getString(
                R.string.event_duration,
                format.formatSameDay(event.dateStart),
                format.formatSameDay(event.dateEnd)
            )
        }
    }

    private fun applyTodayHighlight(today: Boolean) {
        val context = binding.root.context
        // Both branches set background and text color so a recycled row never keeps another day's
        // highlight.
        if (today) {
            binding.titleText.setBackgroundResource(R.drawable.background_square_filled_red)
            binding.titleText.setTextColor(ContextCompat.getColor(context, R.color.white))
        } else {
            binding.titleText.setBackgroundResource(android.R.color.transparent)
            binding.titleText.setTextColor(ContextCompat.getColor(context, R.color.neutrossecundario_cinza1))
        }
    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so the header still takes its space when it is not
     * shown.
     */
    private fun bindDayHeader(item: SchedulerItem, visible: Boolean) {
        if (visible) {
            binding.subtitleText.visibility = View.VISIBLE
            binding.titleText.visibility = View.VISIBLE
            binding.subtitleText.text = item.dateText?.uppercase()
            // Pads to two digits: day 7 becomes "07", day 12 stays "12".
            binding.titleText.text = String.format("%02d", item.dayNumber)
        } else {
            binding.subtitleText.visibility = View.INVISIBLE
            binding.titleText.visibility = View.INVISIBLE
        }
    }

}
