/*
 * Binds one text field to the form data's name: readFrom copies the name in and writeTo copies the
 * text back. isValid colors the title according to whether the field is empty and records that
 * result. Once a check has found the field empty, every later edit reruns isValid, so the title
 * color recovers as soon as text is typed. Tapping the container focuses the field and asks for
 * the soft keyboard.
 */
package app.calendar.form2

import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.ui.binding.EditTextFormBinding
import br.com.obnelia.appmail.features.calendar.data.CalendarEventFormData

/**
 * Manages standard editable text settings.
 *
 * @property binding The object bound to the UI.
 * @param manager The IME handler object.
 */
class NameSection(
	private val binding: EditTextFormBinding,
	manager: InputMethodManager?,
) : CalendarFormSection {

	/**
	 * Set only by isValid. While it is true, each edit validates again, so no live checking
	 * happens before the first explicit isValid call.
	 */
	private var empty = false

	/**
	 * Initializes revalidation on text changes and focus behavior.
	 */
	init {
		binding.console.addTextChangedListener(
			object : TextWatcher {
				// Only afterTextChanged does any work; the other two callbacks are required by
				// TextWatcher and return at once.
				override fun beforeTextChanged(
					sequence: CharSequence?,
					start: Int,
					count: Int,
					after: Int,
				) {
					return
				}

				override fun onTextChanged(
					sequence: CharSequence?,
					start: Int,
					before: Int,
					count: Int,
				) {
					return
				}

				override fun afterTextChanged(editable: Editable?) {
					if (empty) {
						isValid()
					}
				}
			}
		)

		binding.container.setOnClickListener {
			binding.console.requestFocus()
			// With a null manager the field still takes focus, but no keyboard request is made.
			manager?.showSoftInput(binding.console, InputMethodManager.SHOW_IMPLICIT)
		}
	}

	private fun applyNormalTextColor() {
		with (binding.title) {
			setTextColor(
				ContextCompat.getColor(context, 2131099701)
			)
		}
	}

	private fun applyErrorTextColor() {
		with (binding.title) {
			setTextColor(
				ContextCompat.getColor(context, 2131099717)
			)
		}
	}

	override fun writeTo(formData: CalendarEventFormData) {
		// An empty field writes an empty string, not null.
		formData.name = binding.console.text.toString()
	}

	override fun readFrom(formData: CalendarEventFormData) {
		// setText also fires the watcher above, which revalidates only if an earlier check had
		// found the field empty.
		binding.console.setText(formData.name, TextView.BufferType.EDITABLE)
	}

	override fun isValid(): Boolean {
		// Text made only of spaces is not empty and therefore passes.
		empty = binding.console.text.isEmpty()

		if (empty) {
			applyErrorTextColor()
		} else applyNormalTextColor()

		return !empty
	}
}
