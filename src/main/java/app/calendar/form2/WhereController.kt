/*
 * Shows the location in badgeTitle and keeps it in location, which writeTo hands back to the form
 * data. When editable, a tap opens CalendarAddLocalActivity with the current location; the new
 * value reaches this class only through a later readFrom call.
 */
package app.calendar.form2

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.ui.binding.ConstraintRowBinding
import br.com.obnelia.appmail.features.calendar.data.CalendarEventFormData
import br.com.obnelia.appmail.features.calendar.local.CalendarAddLocalActivity

/**
 * The location row of the event form and of the detail screen. The location itself comes back
 * from CalendarAddLocalActivity through the form's presenter (onLocationChanged).
 */
class WhereController(
    private val binding: ConstraintRowBinding,
    activity: AppCompatActivity,
    data: CalendarEventFormData? = null,
    readOnly: Boolean = false
) : CalendarFormSection {

    private var location: String? = null

    init {
        // Read-only mode hides the arrow and registers no tap.
        binding.imageArrow.visibility = if (readOnly) View.GONE else View.VISIBLE
        // The row opens the location screen; its answer comes back to the form's onActivityResult.
        if (!readOnly) binding.root.setOnClickListener {
            activity.startActivityForResult(Intent(activity, CalendarAddLocalActivity::class.java).putExtra("param_local", location),
                CalendarAddLocalActivity.resultPending)
        }
        // Without data, location stays null until readFrom runs.
        data?.let { readFrom(it) }
    }

    override fun readFrom(formData: CalendarEventFormData) {
        location = formData.location
        binding.badgeTitle.text = location.orEmpty()
        // Null and empty both hide the badge.
        binding.badgeTitle.visibility = if (location.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    override fun writeTo(formData: CalendarEventFormData) {
        formData.location = location
    }

    override fun isValid(): Boolean = true
}
