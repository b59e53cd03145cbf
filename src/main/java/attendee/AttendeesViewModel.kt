/*
 * bind supplies the chip list binding, the host activity, the starting attendees and a read-only
 * flag, while saveAttendees takes no arguments at all.
 */
package attendee

import app.attendee.AttendeeParcelable
import app.ui.binding.ChipListBinding

/**
 * The attendee screen's presenter (AttendeesPresenter): fills the chip list or the read-only list,
 * and returns the edited attendees as the activity result.
 */
interface AttendeesViewModel {

    fun bind(
        binding: ChipListBinding,
        view: AttendeeActivity,
        attendees: List<AttendeeParcelable>,
        readOnly: Boolean,
    )

    fun saveAttendees()
}
