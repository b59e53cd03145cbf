/*
 * Edits an event's repeat rule through a frequency chooser dialog, a row of weekday toggles, and
 * an end date controlled by a switch and a date picker. applyOption and readFrom set rule and then
 * call bindRule. bindRule shows or hides the end-date and weekday rows and reloads the toggles
 * from the rule's values. Each toggle then comes back through onDayToggled to recompute the
 * frequency. setStartDate keeps the end date from falling behind the start. writeTo builds a fresh
 * rule from the current widgets rather than copying rule as it stands.
 */
package app.calendar.form2

import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.calendar.util.calendarOf
import app.calendar.util.getLocale
import app.mail.log.Logger
import app.ui.binding.RadioGroupBinding
import app.ui.binding.SettingsListBinding
import br.com.obnelia.appmail.features.calendar.data.CalendarEventFormData
import br.com.obnelia.appmail.model.calendar.CalendarConfig
import br.com.obnelia.appmail.model.calendar.CalendarFrequency
import br.com.obnelia.appmail.model.calendar.CalendarFrequency.DAILY
import br.com.obnelia.appmail.model.calendar.CalendarFrequency.MONTHLY
import br.com.obnelia.appmail.model.calendar.CalendarFrequency.WEEKLY
import br.com.obnelia.appmail.model.calendar.CalendarFrequency.YEARLY
import br.com.obnelia.appmail.model.calendar.CalendarRule
import calendar.colorpicker.StringChooser
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.datepicker.MaterialDatePicker
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Manages a complete settings list for creating or modifying calendar repeat rule.
 *
 * @property binding The object bound to the UI.
 * @property config The calendar configuration.
 */
class RepeatSection(
	private val binding: SettingsListBinding,
	private val config: CalendarConfig,
	fragmentManager: FragmentManager,
) : CalendarFormSection, DayToggleListener {

	private val context get() = binding.root.context
	/**
	 * Held weakly so this section does not keep the manager alive; showDatePicker returns quietly
	 * once it has been cleared.
	 */
	private val fragmentManagerRef = WeakReference(fragmentManager)

	/**
	 * Holds one item per Weekday entry, in enum order. bindRule replaces the contents, but the
	 * list instance stays the same.
	 */
	private val adapter = WeekdayAdapter(
		items = createDayItems(),
		listener = this
	)

	/**
	 * updateEndDate joins the output of these two formats into a single caption; each keeps the
	 * quoted "de" as literal text.
	 */
	private val dayFormat = SimpleDateFormat("dd 'de' ", getLocale())
	private val monthFormat = SimpleDateFormat("MMMM 'de' yyyy", getLocale())
	/**
	 * Null until first set; updateEndDate always leaves it non-null.
	 */
	private var endDate: Calendar? = null
	/**
	 * Lower bound for the end date. The picker blocks earlier days, and both readFrom and
	 * setStartDate pull the end date up to this value.
	 */
	private var selectedDate: Date = Date()

	// Labels of the repeat options, indexed as in applyOption
	private val frequencyLabels = listOf(
		context.getString(2132017282),
		context.getString(2132017280),
		context.getString(2132017283),
		context.getString(2132017281),
		context.getString(2132017285),
		context.getString(2132017284),
	)

	private var dialog: AlertDialog? = null
	private var selectedLabel = context.getString(2132017298)

	/**
	 * Null means no repetition. onDayToggled changes its frequency in place.
	 */
	private var rule: CalendarRule? = null

	/**
	 * Initializes the picker to display current frequency and define rule behaviors.
	 */
	init {
		binding.constraintLayout.setOnClickListener {
			dialog?.dismiss()
			dialog = createDialog(createDialogModel()).apply { show() }
		}

		with (binding.itemRecycler) {
			layoutManager = LinearLayoutManager(
				this@RepeatSection.context, LinearLayoutManager.HORIZONTAL, false
			)

			adapter = this@RepeatSection.adapter
		}

		with (binding.toggleSwitch) {
			// Checking the switch clears endDate first, so the following updateEndDate falls back
			// to selectedDate. writeTo ignores endDate while the switch is on.
			setOnCheckedChangeListener { _, isChecked ->
				binding.constraintLayout3.visibility = if (isChecked) {
					endDate = null
					View.GONE
				} else View.VISIBLE

				updateEndDate(endDate?.time)
			}
		}

		with (binding.constraintLayout3) {
			setOnClickListener { showDatePicker() }
		}

		// rule is still null here, so this hides the rule-dependent rows until applyOption or
		// readFrom supplies a rule.
		bindRule(rule)
	}

	private fun updateEndDate(date: Date?) {
		val calendar = calendarOf(config).apply {
			time = date ?: this@RepeatSection.selectedDate
		}

		endDate = calendar

		calendar.time?.let { time ->
			val day = dayFormat.format(time)
			val month = monthFormat.format(time).capitalize(getLocale())
			val until = "$day$month"
			binding.ellipsizeTitle.text = until
			Logger.debug(
				"setEndRuleDate",
				"eventRepeatUntil[$until]",
			)
		}
	}

	/**
	 * Maps selected day numbers to a frequency and shows the matching label. All seven days give
	 * DAILY with label 1, and exactly {1..5} gives DAILY with label 5. Otherwise label 2 is shown:
	 * an empty set or only today's day gives WEEKLY, and anything else, such as {1, 3}, gives
	 * DAILY.
	 */
	private fun frequencyFor(day: Set<Int>): CalendarFrequency {
		return when {
			day.containsAll(allDays()) -> {
				showFrequencyLabel(1)
				CalendarFrequency.DAILY
			}

			day == weekdaySet() -> {
				showFrequencyLabel(5)
				CalendarFrequency.DAILY
			}

			else -> {
				showFrequencyLabel(2)
				if (currentWeekdaySet().containsAll(day)) {
					CalendarFrequency.WEEKLY
				} else CalendarFrequency.DAILY
			}
		}
	}

	private fun showFrequencyLabel(key: Int) {
		// An out-of-range key, such as -1 from indexOf, shows a null title but keeps the previous
		// selectedLabel.
		val title = frequencyLabels.getOrNull(key)
		binding.descriptionTitle.text = title
		selectedLabel = title ?: selectedLabel
	}

	private fun showDatePicker() {
		val fragment = fragmentManagerRef.get() ?: return
		// DateValidatorPointForward allows only days from selectedDate onward.
		val constraints = CalendarConstraints.Builder()
			.setValidator(
				DateValidatorPointForward.from(
					selectedDate.time
				)
			)
			.build()

		val dialog = MaterialDatePicker.Builder
			.datePicker()
			.setSelection(MaterialDatePicker.todayInUtcMilliseconds())
			.setTheme(2132083050)
			.setCalendarConstraints(constraints)
			.build()

		dialog.addOnPositiveButtonClickListener { selection ->
			val calendar = calendarOf(config).apply {
				timeInMillis = selection
				add(Calendar.DAY_OF_MONTH, 1)
			}

			updateEndDate(
				calendar.time
			)

			endDate = calendar
		}

		dialog.show(fragment, "DATE_PICKER")
	}

	private fun allDays(): MutableSet<Int> {
		// Day numbers follow Calendar.DAY_OF_WEEK minus one, as in currentWeekdaySet, so 0 is
		// Sunday and 1..5 in weekdaySet is Monday to Friday.
		return mutableSetOf(0, 1, 2, 3, 4, 5, 6)
	}

	private fun currentWeekdaySet(): MutableSet<Int> {
		return mutableSetOf(calendarOf(config).get(Calendar.DAY_OF_WEEK) - 1)
	}

	private fun weekdaySet(): MutableSet<Int> {
		return mutableSetOf(1, 2, 3, 4, 5)
	}

	private fun createDayItems(): MutableList<WeekdayItem> {
		return WeekdayItem.Weekday.entries.map { day ->
			WeekdayItem(day)
		}.toMutableList()
	}

	private fun createDialogModel(): StringChooser {
		val binding = RadioGroupBinding.inflate(LayoutInflater.from(context), null, false)
		val set = frequencyLabels.toSet()
		return StringChooser(binding, set, selectedLabel).also {
			it.setOnItemChosen { chosen ->
				dialog?.dismiss()
				// The label's position in frequencyLabels is the option number passed to
				// applyOption.
				applyOption(frequencyLabels.indexOf(chosen))
			}
			it.populate(binding.root.context)
		}
	}

	private fun createDialog(model: StringChooser): AlertDialog {
		return AlertDialog.Builder(context)
			.setCancelable(true)
			.setView(model.binding.root)
			.create()
	}

	private fun applyOption(type: Int) {
		// Excluded dates survive a change of frequency; without a previous rule, the new rule
		// starts with an empty list.
		val dates = rule?.excludedDates ?: ArrayList()
		// Index 0 and any unknown index, including -1, clear the rule. New rules carry no end,
		// since writeTo adds it from endDate.
		rule = when (type) {
			// daily
			1 -> CalendarRule(
				frequency = DAILY,
				frequencyValues = allDays(),
				excludedDates = dates
			)
			// weekly
			2 -> CalendarRule(
				frequency = WEEKLY,
				frequencyValues = currentWeekdaySet(),
				excludedDates = dates
			)
			// monthly
			3 -> CalendarRule(
				frequency = MONTHLY,
				frequencyValues = mutableSetOf(),
				excludedDates = dates
			)
			// yearly
			4 -> CalendarRule(
				frequency = YEARLY,
				frequencyValues = mutableSetOf(),
				excludedDates = dates
			)
			// weekdays
			5 -> CalendarRule(
				frequency = DAILY,
				frequencyValues = weekdaySet(),
				excludedDates = dates
			)
			// none
			else -> null
		}

		showFrequencyLabel(type)
		bindRule(rule)
	}

	private fun bindRule(rule: CalendarRule?) {
		with (binding) {
			titleLayout.visibility = if (rule != null) {
				VISIBLE
			} else GONE

			// While the switch is off, the end-date row copies titleLayout's visibility.
			// updateEndDate also runs here as a side effect, falling back to selectedDate when the
			// rule has no end.
			constraintLayout3.visibility = if (!toggleSwitch.isChecked) {
				updateEndDate(
					rule?.end
				)
				titleLayout.visibility
			} else GONE
		}

		val days = listOf(WEEKLY, DAILY)
		// The weekday row appears only for WEEKLY or DAILY. Its items are rebuilt, and each is
		// checked when its order appears in frequencyValues.
		binding.constraintLayout4.visibility =
			if (rule?.frequency != null && days.contains(rule.frequency)
		) {
			val list = createDayItems().map {
				WeekdayItem(
					it.type
				).apply {
					checked = rule.frequencyValues.contains(
						it.type.order
					)
				}
			}

			// The list is refilled in place because the adapter keeps this same instance; its size
			// stays one item per Weekday.
			adapter.items.clear()
			adapter.items.addAll(list)
			adapter.notifyItemRangeChanged(0, adapter.items.size)
			VISIBLE
		} else {
			GONE
		}
	}

	fun setStartDate(date: Date) {
		endDate?.let {
			// Only a start later than the current end moves the end date; with no end date set,
			// only selectedDate changes.
			if (date.time > endDate!!.time.time) {
				updateEndDate(date)
			}
		}

		selectedDate = date
	}

	override fun onDayToggled(item: WeekdayItem) {
		// Ignores the toggled item and rescans every item for its checked state.
		val days = adapter.items.map {
			if (it.checked) {
				it.type.order
			} else null
		}

		val selection = days.filterNotNull().toSet()
		// Without a rule the toggles change nothing. frequencyValues is not updated here, because
		// writeTo reads the DAILY days from the adapter.
		rule?.let {
			rule!!.frequency = frequencyFor(selection)
		}
	}

	override fun writeTo(formData: CalendarEventFormData) {
		val freq = rule?.frequency
		// WEEKLY always saves only today's day, DAILY saves the checked toggles, and other
		// frequencies keep the rule's own values.
		val freqVal = when (freq) {
			WEEKLY -> {
				currentWeekdaySet()
			}

			DAILY -> {
				adapter.items.filter {
					it.checked
				}.map {
					it.type.order
				}.toSet()
			}

			else -> rule?.frequencyValues
		}

		val end = if (!binding.toggleSwitch.isChecked) {
			endDate?.time
		} else null

		// A null rule writes null, which means no repetition.
		formData.rule = rule?.run {
			CalendarRule(
				frequency = frequency,
				frequencyValues = freqVal?.toMutableSet() ?: mutableSetOf(),
				end = end,
				excludedDates = excludedDates,
			)
		}
	}

	override fun readFrom(formData: CalendarEventFormData) {
		// Keeps the form's own rule object, so in-place changes to its frequency or end also show
		// in formData.rule.
		rule = formData.rule

		formData.rule?.end?.let {
			endDate = calendarOf(config).apply {
				time = it
			}
		}

		// For example, a saved end of the 3rd with a start of the 5th moves both endDate and the
		// rule's end to the 5th.
		if (endDate != null && endDate!!.time < selectedDate) {
			endDate?.time = selectedDate
			rule?.end?.time = selectedDate.time
		}

		when (rule?.frequency) {
			WEEKLY -> showFrequencyLabel(2)
			// Only the label matters here; the frequency that frequencyFor returns is discarded.
			DAILY -> frequencyFor(rule!!.frequencyValues)
			MONTHLY -> showFrequencyLabel(3)
			YEARLY -> showFrequencyLabel(4)
			else -> showFrequencyLabel(0)
		}

		if (rule?.end == null) {
			// A rule without an end turns the switch on. The switch listener then hides the
			// end-date row and resets endDate.
			binding.toggleSwitch.isChecked = true
		}

		bindRule(rule)
	}

	override fun isValid() = true
}
