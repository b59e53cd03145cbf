/*
 * Presenter for the location field. attach stores a weak reference to the view and the text
 * binding. showLocation fills the field, and saveAndFinish returns its text as "local_result" with
 * resultSaved. attach must run first, or the lateinit fields throw.
 */
package br.com.obnelia.appmail.features.calendar.local

import app.ui.binding.TextInputBinding
import android.content.Intent
import android.widget.TextView
import app.calendar.local.CalendarAddLocalContract
import app.calendar.local.CalendarAddLocalView
import java.lang.ref.WeakReference

class CalendarAddLocalPresenter: CalendarAddLocalContract {
    private lateinit var weakActivity: WeakReference<CalendarAddLocalView>
    private lateinit var binding: TextInputBinding

    override fun saveAndFinish() {
        // If the view has been collected, nothing happens: no result is set and nothing finishes.
        weakActivity.get()?.let {
            // Null text is saved as an empty string.
            val location = binding.textInput.text?.toString() ?: ""

            val result = CalendarAddLocalActivity.resultSaved
            val resultIntent = Intent().apply {
                putExtra("local_result", location)
            }

            it.setResult(result, resultIntent)
            it.finish()
        }
    }

    override fun showLocation(location: String?) {
        // EDITABLE buffers keep the text editable in the input.
        binding.textInput.setText(location, TextView.BufferType.EDITABLE)
    }

    override fun attach(binding: TextInputBinding, view: CalendarAddLocalView) {
        weakActivity = WeakReference(view)
        this.binding = binding
    }
}
