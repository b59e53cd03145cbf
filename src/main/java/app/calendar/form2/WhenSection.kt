/*
 * Keeps start and end as two Calendar objects that the pickers change in place and showDates
 * copies into the four text rows. Each picker callback saves the old start, sets the picked fields
 * on its target and calls onChanged, which moves the end by the same amount when the start moved.
 * readFrom and writeTo copy both instants and the switch.
 */
package app.calendar.form2

import android.view.View
import androidx.fragment.app.FragmentManager
import app.calendar.util.calendarOf
import app.calendar.util.getLocale
import app.ui.binding.SwitchSettingsBinding
import br.com.obnelia.appmail.features.calendar.data.CalendarEventFormData
import br.com.obnelia.appmail.model.calendar.CalendarConfig
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * The date section of the event form: start and end day and time, and the all-day switch. A new
 * event starts at startDate (or the next full hour) and lasts the config's event length.
 */
class WhenSection(
    private val binding: SwitchSettingsBinding,
    private val config: CalendarConfig,
    fragmentManager: FragmentManager,
    startDate: Date?
) : CalendarFormSection {

    /**
     * Called with the new start only when a picker changed the start; end changes and readFrom do
     * not call it.
     */
    interface DateListener {
        fun onDateChanged(date: Date)
    }

    /**
     * Held weakly; once the manager is gone, pickDate and pickTime return without showing
     * anything.
     */
    private val fragmentManagerRef = WeakReference(fragmentManager)
    private var dateListener: DateListener? = null
    private val dateFormat = SimpleDateFormat("EEE, dd/MM/yyyy", getLocale())
    private val timeFormat = SimpleDateFormat("HH:mm", getLocale())

    /**
     * Without startDate: now 14:37 becomes 15:37 and then 15:00; at 23:37 the hour add rolls into
     * the next day, giving 00:00 there.
     */
    private val start: Calendar = calendarOf().apply {
        if (startDate != null) {
            time = startDate
        } else {
            add(Calendar.HOUR_OF_DAY, 1)
            set(Calendar.MINUTE, 0)
        }
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }
    /**
     * With eventLength 60 and a start of 15:00, the end is 16:00.
     */
    private val end: Calendar = calendarOf().apply {
        time = start.time
        add(Calendar.MINUTE, config.eventLength)
    }

    init {
        // Both formats use the start's zone, so the texts show the wall time the Calendar fields
        // hold.
        listOf(dateFormat, timeFormat).forEach { it.timeZone = start.timeZone }
        // The switch only redraws; the stored times stay and are still written out.
        binding.switchSetting.setOnCheckedChangeListener { _, _ -> showDates() }
        // Rows 2 and 3 pick the start's day and time, rows 4 and 5 the end's.
        binding.constraintLayout2.setOnClickListener { pickDate(start) }
        binding.constraintLayout3.setOnClickListener { pickTime(start) }
        binding.constraintLayout4.setOnClickListener { pickDate(end) }
        binding.constraintLayout5.setOnClickListener { pickTime(end) }
        showDates()
    }

    fun setDateListener(listener: DateListener) {
        dateListener = listener
    }

    private fun showDates() {
        val allDay = binding.switchSetting.isChecked
        binding.simpleMessage.text = dateFormat.format(start.time)
        binding.secondMessage.text = timeFormat.format(start.time)
        binding.thirdMessage.text = dateFormat.format(end.time)
        binding.fourthMessage.text = timeFormat.format(end.time)
        val timeVisibility = if (allDay) View.GONE else View.VISIBLE
        binding.constraintLayout3.visibility = timeVisibility
        binding.constraintLayout5.visibility = timeVisibility
    }

    /** Keeps the end after the start by moving it along with the start. */
    private fun onChanged(changed: Calendar, previousStart: Long) {
        // Identity check: only a start change moves the end, so picking an earlier end can leave
        // it before the start, which isValid then reports.
        if (changed === start) {
            // Keeps the duration: a start moved from 15:00 to 17:00 adds two hours, so an end of
            // 16:00 becomes 18:00.
            end.timeInMillis += start.timeInMillis - previousStart
            dateListener?.onDateChanged(start.time)
        }
        showDates()
    }

    private fun pickDate(target: Calendar) {
        val fragmentManager = fragmentManagerRef.get() ?: return
        // The picker works on UTC midnights; the chosen day keeps the target's time of day.
        val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
            // clear() zeroes every field, so the instant is midnight UTC of the target's day.
            clear()
            set(target[Calendar.YEAR], target[Calendar.MONTH], target[Calendar.DAY_OF_MONTH])
        }
        val picker = MaterialDatePicker.Builder.datePicker().setSelection(utc.timeInMillis).build()
        // previousStart is read before target changes, because target may be start itself and
        // onChanged needs the old value.
        picker.addOnPositiveButtonClickListener { selection ->
            val previousStart = start.timeInMillis
            // The selection is midnight UTC; for 10 March in a UTC-3 zone that instant is 9 March
            // 21:00 locally, so the day is read in UTC, and setting only the date fields keeps the
            // target's hour and minute.
            utc.timeInMillis = selection
            target.set(utc[Calendar.YEAR], utc[Calendar.MONTH], utc[Calendar.DAY_OF_MONTH])
            onChanged(target, previousStart)
        }
        picker.show(fragmentManager, "DATE_PICKER")
    }

    private fun pickTime(target: Calendar) {
        val fragmentManager = fragmentManagerRef.get() ?: return
        val picker = MaterialTimePicker.Builder()
            .setTimeFormat(TimeFormat.CLOCK_24H)
            .setHour(target[Calendar.HOUR_OF_DAY])
            .setMinute(target[Calendar.MINUTE])
            .build()
        picker.addOnPositiveButtonClickListener {
            val previousStart = start.timeInMillis
            target.set(Calendar.HOUR_OF_DAY, picker.hour)
            target.set(Calendar.MINUTE, picker.minute)
            onChanged(target, previousStart)
        }
        picker.show(fragmentManager, "TIME_PICKER")
    }

    /**
     * Replaces both instants without shifting the end or calling the DateListener.
     */
    override fun readFrom(formData: CalendarEventFormData) {
        start.time = formData.dateStart
        end.time = formData.dateEnd
        // Setting the switch to its current state fires no listener, so showDates is called again
        // below.
        binding.switchSetting.isChecked = formData.allDay
        showDates()
    }

    override fun writeTo(formData: CalendarEventFormData) {
        formData.dateStart = start.time
        formData.dateEnd = end.time
        formData.allDay = binding.switchSetting.isChecked
    }

    /** The end may not come before the start. */
    override fun isValid(): Boolean = !end.before(start)
}
