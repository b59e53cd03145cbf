/*
 * Fills an event's date header: a capitalized weekday-and-date line, then either start and end
 * times or an all-day label. It binds once when built and can be bound again through bind.
 */
package app.calendar.detail2

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.calendar.util.getLocale
import app.ui.binding.FontStyledBinding
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.features.calendar.data.CalendarEventFormData
import java.text.SimpleDateFormat
import java.util.Date

class CalendarEventDateBinder(
    private val binding: FontStyledBinding,
    detailFormData: CalendarEventFormData,
    private val overrideDate: Date?
) : CalendarEventBinder {

    /**
     * Declared above the init block so it is already set when init calls bind; it prints the
     * weekday name, then day/month/year, in the app locale.
     */
    private val dateFormat = SimpleDateFormat("EEEE dd/MM/yyyy", getLocale())
    private val timeFormat = SimpleDateFormat("HH:mm", getLocale())

    init {
        bind(detailFormData)
    }

    private fun setCapitalizedDate(view: AppCompatTextView, date: Date) {
        // Only the first character is uppercased, so a weekday name that the locale writes in
        // lowercase gets a leading capital.
        view.text = dateFormat.format(date).capitalize(getLocale())
    }

    private fun setTime(view: AppCompatTextView, date: Date) {
        view.text = timeFormat.format(date)
    }

    override fun bind(formData: CalendarEventFormData) {
        // Only the date line uses overrideDate; the start and end times below always come from
        // formData.
        setCapitalizedDate(binding.bold, if(overrideDate != null) { overrideDate } else formData.dateStart)

        // Visibility is set in both branches, so a second bind with different data undoes the
        // other branch.
        if (formData.allDay) {
            binding.boldSecond.setText(R.string.CALENDAR_ALLDAY)
            binding.regularSecond.visibility = View.GONE
            binding.boldThird.visibility = View.GONE
        } else {
            setTime(binding.boldSecond, formData.dateStart)
            setTime(binding.boldThird, formData.dateEnd)
            binding.regularSecond.visibility = View.VISIBLE
            binding.boldThird.visibility = View.VISIBLE
        }
    }
}
