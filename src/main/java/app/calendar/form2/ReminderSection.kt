/*
 * Lets the user pick an event reminder from a fixed table of keys and labels, shows the chosen
 * label on the card, and stores the key in the form data. Clicking the card opens a dialog with a
 * chooser built from the labels. The chosen label is mapped back to its key, and selectReminder
 * updates both the key and the caption. The starting selection comes from the given state if there
 * is one, else from the config's alarm time when alarms are enabled, else no reminder. Validation
 * always passes.
 */
package app.calendar.form2

import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import app.ui.binding.CardBinding
import app.ui.binding.RadioGroupBinding
import br.com.obnelia.appmail.features.calendar.data.CalendarEventFormData
import br.com.obnelia.appmail.model.calendar.CalendarConfig
import calendar.colorpicker.StringChooser

/**
 * Manages a distinct settings list for creating or modifying alarm to notificate user.
 *
 * @param binding The object bound to the UI.
 * @param calendarConfig The calendar configuration.
 * @param state The current state of the data model.
 */
class ReminderSection(
	private val binding: CardBinding,
	calendarConfig: CalendarConfig,
	state: CalendarEventFormData?,
) : CalendarFormSection {

	/**
	 * Read from the root view on every access, so it is usable while the property initializers
	 * below run.
	 */
	private val context get() = binding.root.context

	/**
	 * The null key means no reminder, and the keys are the values stored in form data. Labels
	 * should be distinct, since a choice is mapped back by label and the first match wins.
	 */
	private val reminderOptions = mapOf(
		null to context.getString(2132017298),
		"1m" to context.getString(2132017299),
		"5m" to context.getString(2132017297),
		"15m" to context.getString(2132017294),
		"30m" to context.getString(2132017296),
		"1h" to context.getString(2132017295),
	)

	private var dialog: AlertDialog? = null
	private var selectedLabel: String? = context.getString(2132017298)
	private var selectedKey: String? = null

	private fun createDialog(model: StringChooser): AlertDialog {
		return AlertDialog.Builder(context)
			.setCancelable(true)
			.setView(model.binding.root)
			.create()
	}

	private fun createDialogModel(): StringChooser {
		val binding = RadioGroupBinding.inflate(LayoutInflater.from(context), null, false)
		// The current label is passed so the chooser can mark the existing choice.
		return StringChooser(binding, reminderOptions.values.toSet(), selectedLabel).also {
			it.populate(binding.root.context)
			it.setOnItemChosen { item ->
				dialog?.dismiss()

				val filteredOptions = reminderOptions.filterValues {
					it == item
				}
				// A label with no match yields the null key, which selects no reminder.
				val key = filteredOptions.keys.firstOrNull()
				selectReminder(key)
			}
		}
	}

	/**
	 * For example, an alarmTime of 15 gives "15m", which is kept. A value of 10 gives "10m", which
	 * is not a key, so it becomes null. Any value of 60 or more becomes "1h".
	 */
	private fun defaultReminderKey(config: CalendarConfig): String? {
		val value = if (config.alarmTime < 60) {
			"${config.alarmTime}m"
		} else {
			"1h"
		}

		return if (!reminderOptions.keys.contains(value)) {
			null
		} else value
	}

	private fun selectReminder(key: String?) {
		selectedKey = key
		// A key missing from the table leaves both the label and the caption null.
		selectedLabel = reminderOptions[key]
		binding.captionText.text = reminderOptions[key]
	}

	/**
	 * Initializes the picker to display current alarm and define the behavior.
	 */
	init {
		binding.firstLayout.setOnClickListener {
			// Closing any open dialog first keeps at most one dialog referenced in the dialog
			// field.
			dialog?.dismiss()
			dialog = createDialog(createDialogModel()).apply { show() }
		}

		// Saved state takes precedence over the config default.
		if (state != null) {
			readFrom(state)
		} else if (calendarConfig.alarmEnabled) {
			selectReminder(defaultReminderKey(calendarConfig))
		} else selectReminder(null)
	}

	override fun writeTo(formData: CalendarEventFormData) {
		formData.reminder = selectedKey
	}

	override fun readFrom(formData: CalendarEventFormData) {
		selectReminder(formData.reminder)
	}

	override fun isValid() = true
}
