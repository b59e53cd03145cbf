package br.com.obnelia.appmail.features.calendar.attendee.create

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import attendee.AttendeeActivity
import app.attendee.AttendeeParcelable
import attendee.AttendeesViewModel
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.model.Person
import br.com.obnelia.appmail.model.calendar.CalendarAttendee
import app.calendar.AttendeeRow
import app.ui.binding.ChipListBinding
import app.mail.reading.ContactListLoader
import recipients.RecipientController
import java.lang.ref.WeakReference

/**
 * Fills the attendee screen with editable chips or a read-only list, and returns the edited
 * attendees as the activity result.
 */
class AttendeesPresenter :
    AttendeesViewModel,
    RecipientController.Listener,
    ContactListLoader.ContactLoadListener {
    /**
     * A weak reference, so the presenter does not keep a finished activity alive.
     */
    private lateinit var weakView: WeakReference<AttendeeActivity>
    private lateinit var binding: ChipListBinding

    private lateinit var recipientChipController: RecipientController

    /**
     * Requires bind in editable mode, because recipientChipController is only set by
     * populateChips. If the activity is gone, nothing happens.
     */
    override fun saveAttendees() {
        weakView.get()?.let { view ->

            val returnIntent = Intent()
            // Uses the same "attendees_param" key that the activity reads its input from.
            returnIntent.putParcelableArrayListExtra(
                "attendees_param",
                ArrayList(
                    recipientChipController.selectedRecipients.map {
                        AttendeeParcelable(it.email, it.name)
                    },
                ),
            )

            view.setResult(CalendarAddAttendeesActivity.resultCodeAttendees, returnIntent)
            view.finish()
        }
    }

    /**
     * Changes are only read when saving, so nothing is done here.
     */
    override fun onRecipientsChanged(recipientChipController: RecipientController) {}

    override fun bind(
        binding: ChipListBinding,
        view: AttendeeActivity,
        attendees: List<AttendeeParcelable>,
        readOnly: Boolean,
    ) {
        this.binding = binding

        this.weakView = WeakReference(view)

        if (readOnly) {
            populateList(attendees, view)
        } else {
            populateChips(attendees, view)
        }
    }

    private fun populateChips(
        attendees: List<AttendeeParcelable>,
        view: AttendeeActivity,
    ) {
        binding.chipGroup.visibility = View.VISIBLE
        binding.recyclerView.visibility = View.GONE

        recipientChipController =
            RecipientController(
                binding.chipGroup,
                attendees.map { Person(it.email ?: "", it.name) }.toMutableList(),
                binding.resultsLayout,
                this,
                ContactListLoader(this, view),
                R.layout.knowledge_default_email,
            ).also { it.setUp() }

        binding.filterLayout.minHeight = binding.root.height
    }

    private fun populateList(
        attendees: List<AttendeeParcelable>,
        view: AttendeeActivity,
    ) {
        binding.chipGroup.visibility = View.GONE
        binding.recyclerView.visibility = View.VISIBLE
        binding.recyclerView.layoutManager =
            LinearLayoutManager(view, RecyclerView.VERTICAL, false)

        binding.recyclerView.adapter =
            AttendeesAdapter(
                attendees.map {
                    // Null fields become "" for display.
                    AttendeeRow(CalendarAttendee(it.email ?: "", it.name ?: ""))
                },
            )
    }

    /**
     * Only reached in editable mode, since the loader is created in populateChips.
     */
    override fun onContactsReady() {
        recipientChipController.autoCompleteText?.refreshContacts()
    }
}
