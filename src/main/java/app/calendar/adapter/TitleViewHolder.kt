/*
 * Shows the item's timeText as a title with its first letter capitalized for the locale from
 * getLocale(); a null timeText sets null text.
 */
package app.calendar.adapter

import app.calendar.model.SchedulerItem
import app.calendar.util.getLocale
import app.ui.binding.TitleBinding
import scheduler.ui.AdapterContext

class TitleViewHolder(private val binding: TitleBinding) : EventViewHolder(binding.root) {
    override fun bind(itemViewCalendarEvent : SchedulerItem, position : Int, adapterContext : AdapterContext){
        binding.titleText.text = itemViewCalendarEvent.timeText?.capitalize(getLocale())
    }
}
