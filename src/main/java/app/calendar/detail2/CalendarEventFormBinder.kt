/*
 * Shows an event's name and tints the header's top and bottom layouts with its color, binding once
 * when built.
 */
package app.calendar.detail2

import app.calendar.util.setBackgroundTint
import app.calendar.util.toCalendarEventColor
import app.ui.binding.IncludeHeaderBinding
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.features.calendar.data.CalendarEventColor
import br.com.obnelia.appmail.features.calendar.data.CalendarEventFormData

class CalendarEventFormBinder(
    private val binding: IncludeHeaderBinding,
    detailFormData: CalendarEventFormData
) : CalendarEventBinder {

    private fun applyColor(color: CalendarEventColor?) {
        if (color != null) {
            binding.include.topLayout.setBackgroundTint(color, 1)
            binding.include.bottomLayout.setBackgroundTint(color, 0)
        }
    }

    init {
        bind(detailFormData)
    }

    override fun bind(formData: CalendarEventFormData) {
        binding.text.text = formData.name
        // With no event color, the default color resource string is converted instead; if that
        // gives null, applyColor leaves the current tints as they are.
        applyColor((formData.color ?: binding.root.context.getString(R.string.CALENDAR_COLOR_DEFAULT)
            .toCalendarEventColor()))
    }
}
