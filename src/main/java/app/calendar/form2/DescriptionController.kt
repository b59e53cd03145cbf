/*
 * Binds the event description to a text input. In read-only mode the input is disabled and filled
 * from the given data; otherwise it stays enabled, and tapping the container focuses it and asks
 * for the keyboard. The form reads the text back through writeTo, and the section always reports
 * itself valid.
 */
package app.calendar.form2

import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import app.ui.binding.EditTextBinding
import br.com.obnelia.appmail.features.calendar.data.CalendarEventFormData

class DescriptionController(
    private val binding: EditTextBinding,
    inputMethodManager: InputMethodManager?,
    data: CalendarEventFormData? = null,
    readOnly: Boolean = false
) : CalendarFormSection {
    
    private var descriptionChanged = false

    /**
     * In editable mode the given data is not loaded here; the text is filled only when readFrom is
     * called.
     */
    init {
        if (readOnly) {
            binding.input.isEnabled = false
            if (data != null) {
                readFrom(data)
            }
        } else {
            binding.input.isEnabled = true
            binding.input.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    if (descriptionChanged) {
                        descriptionChanged = isValid()
                    }
                }

            })
            binding.container.setOnClickListener { onDescriptionClicked(inputMethodManager) }
        }
    }

    private fun onDescriptionClicked(inputMethodManager: InputMethodManager?) {
        binding.input.requestFocus()
        // With a null manager the input is only focused and no keyboard is requested.
        inputMethodManager?.showSoftInput(binding.input, InputMethodManager.SHOW_IMPLICIT)
    }

    override fun writeTo(formData: CalendarEventFormData) {
        formData.description = binding.input.text.toString()
    }

    override fun readFrom(formData: CalendarEventFormData) {
        binding.input.setText(formData.description, TextView.BufferType.EDITABLE)
    }

    override fun isValid(): Boolean {
        return true
    }
}
