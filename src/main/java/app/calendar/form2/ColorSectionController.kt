/*
 * Lets the user pick the event's color from a dialog and shows the chosen color on the section's
 * borders. At start it draws the default color from a string resource, and each tap dismisses any
 * open dialog before building a new picker and dialog. A chosen color is stored, drawn, and closes
 * the dialog; writeTo and readFrom move that stored value to and from the form data.
 */
package app.calendar.form2

import android.content.Context
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import app.calendar.util.setBackgroundTint
import app.calendar.util.toCalendarEventColor
import app.ui.binding.ConstraintHeaderBinding
import app.ui.binding.RecyclerConstraintBinding
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.features.calendar.data.CalendarEventColor
import br.com.obnelia.appmail.features.calendar.data.CalendarEventFormData
import calendar.colorpicker.CalendarColorPicker
import java.lang.ref.WeakReference

class ColorSectionController(private val binding: ConstraintHeaderBinding) : CalendarFormSection {
    private val context: Context
        get() = binding.container.context
    private var selectedColor: CalendarEventColor? = null
    /**
     * Weak so a dismissed dialog can be collected; dismissDialog does nothing once it is gone.
     */
    private var dialogRef = WeakReference<AlertDialog>(null)

    init {
        binding.container.setOnClickListener {
            onColorButtonClicked()
        }
        val defaultColor = context.getString(R.string.default_event_color)
        // If the resource string does not convert to a color, no borders are drawn. This default
        // is only drawn, not stored, so writeTo gives null until a color is chosen or read.
        val color = defaultColor.toCalendarEventColor()
        if (color != null) {
            showColorBorders(color)
        }
    }

    private fun onColorButtonClicked() {
        dismissDialog()
        val dialog = createDialog(createColorPicker())
        dialog.show()
        dialogRef = WeakReference(dialog)
    }

    private fun showColorBorders(color: CalendarEventColor) {
        binding.include.topLayout.setBackgroundTint(color, 1)
        binding.include.bottomLayout.setBackgroundTint(color, 0)
    }

    private fun createDialog(colorPicker: CalendarColorPicker): AlertDialog {
        return AlertDialog.Builder(context).setCancelable(true)
            .setView(colorPicker.binding.root).create()
    }

    private fun dismissDialog() {
        dialogRef.get()?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    private fun createColorPicker(): CalendarColorPicker {
        val pickerBinding = RecyclerConstraintBinding.inflate(LayoutInflater.from(context), null, false)
        val colorPicker = CalendarColorPicker(pickerBinding)
        colorPicker.setupRecyclerView()
        colorPicker.setListener(object : CalendarColorPicker.OnColorChosenListener {
            override fun onColorChosen(eventColor: CalendarEventColor) {
                setSelectedColor(eventColor)
                dismissDialog()
            }
        })
        return colorPicker
    }

    private fun setSelectedColor(color: CalendarEventColor?) {
        // A null color clears the stored value but leaves the drawn borders as they were.
        selectedColor = color
        color?.let {
            showColorBorders(it)
        }
    }

    override fun writeTo(formData: CalendarEventFormData) {
        formData.color = selectedColor
    }

    override fun readFrom(formData: CalendarEventFormData) {
        setSelectedColor(formData.color)
    }

    override fun isValid(): Boolean {
        return true
    }
}
