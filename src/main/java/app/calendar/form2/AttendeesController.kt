/*
 * Runs the attendee section of the event form: it keeps the attendee list, turns it into adapter
 * rows, and moves it to and from the form data. Every change goes through buildItems, then a
 * DiffUtil pass between the old and new rows, then a swap of the adapter's item list and a
 * dispatch of the updates. Tapping a row opens CalendarAddAttendeesActivity with the current
 * attendees for a result; the activity is held weakly, and when it is gone the screen is not
 * opened.
 */
package app.calendar.form2

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import app.attendee.AttendeeParcelable
import app.calendar.AttendeeRow
import app.calendar.AttendeeRow.AttendeeType
import app.ui.binding.RecyclerContentBinding
import br.com.obnelia.appmail.features.calendar.attendee.create.CalendarAddAttendeesActivity
import br.com.obnelia.appmail.features.calendar.data.CalendarEventFormData
import br.com.obnelia.appmail.model.calendar.CalendarAttendee
import java.lang.ref.WeakReference

class AttendeesController(
    private val binding: RecyclerContentBinding,
    activity: AppCompatActivity,
    data: CalendarEventFormData? = null,
    private val readOnly: Boolean = false
) : CalendarFormSection, AttendeesListener {
    companion object
    private val adapter: AttendeesAdapter
    private val activityRef = WeakReference(activity)
    private var attendees = mutableListOf<CalendarAttendee>()

    /**
     * Without data the list starts with just the header row; with data, readFrom fills both the
     * attendee list and the rows.
     */
    init {
        binding.recyclerView.layoutManager = LinearLayoutManager(binding.root.context)
        adapter = AttendeesAdapter(mutableListOf(), this)
        binding.recyclerView.adapter = adapter
        if (data == null) {
            adapter.items.addAll(buildItems(listOf()))
        } else {
            readFrom(data)
        }
    }

    /**
     * Builds at most seven rows: the header, up to five attendees, and a row holding the overflow
     * count. For example, 7 attendees give the header, 5 attendee rows and a row for 2, while 3
     * attendees give the header and 3 rows. The header is visible only when the list is empty and
     * editable, and when editable the last row is marked selected.
     */
    private fun buildItems(attendeeList: List<CalendarAttendee>): MutableList<AttendeeRow> {
        val sectionHeader = AttendeeRow(AttendeeType.SECTION_GUESTS)
        sectionHeader.visible = attendeeList.isEmpty() && !readOnly
        val items = mutableListOf(sectionHeader)
        val itemsList2Lim = 5
        val itemsList2Size = if (attendeeList.size >= itemsList2Lim) itemsList2Lim else attendeeList.size
        val itemsList = attendeeList.map {
            val item = AttendeeRow(it)
            item.enabled = !readOnly
            item
        }
        items.addAll(itemsList.subList(0, itemsList2Size))
        if (attendeeList.size > itemsList2Lim) {
            items.add(AttendeeRow(attendeeList.size - itemsList2Lim))
        }
        if (!readOnly) {
            items.lastOrNull()?.selected = true
        }
        return items
    }

    private fun isSameAttendee(attendee: CalendarAttendee, it: CalendarAttendee) =
        it.email == attendee.email

    override fun openAttendeesScreen() {
        val intent = Intent(binding.root.context, CalendarAddAttendeesActivity::class.java)

        val attendees = ArrayList<AttendeeParcelable>().apply {
            addAll(
                this@AttendeesController.attendees.map {
                    AttendeeParcelable(
                        it.email,
                        it.name
                    )
                })
        }
        intent.putParcelableArrayListExtra("attendees_param", attendees)
        intent.putExtra("attendees_read_only", readOnly)
        activityRef.get()?.startActivityForResult(
            intent,
            CalendarAddAttendeesActivity.resultCodeLocal
        )
    }

    override fun removeAttendee(i: Int) {
        // Rows without an attendee, or an index outside the list, are ignored; every attendee
        // sharing that email is removed.
        adapter.items.getOrNull(i)?.attendee?.let { attendee ->
            attendees.removeAll { isSameAttendee(attendee, it) }
            val items = buildItems(attendees)
            // The diff must run while adapter.items still holds the old rows, because the callback
            // reads that same list; clearing first would diff against an empty list.
            val diffCallback = AttendeesDiffCallback(adapter.items, items)
            val diff = DiffUtil.calculateDiff(diffCallback)
            adapter.items.clear()
            adapter.items.addAll(items)
            diff.dispatchUpdatesTo(adapter)
        }
    }

    override fun writeTo(formData: CalendarEventFormData) {
        formData.attendees = attendees
    }

    override fun readFrom(formData: CalendarEventFormData) {
        attendees = formData.attendees.toMutableList()
        val items = buildItems(attendees)
        val diffCallback = AttendeesDiffCallback(adapter.items, items)
        val diff = DiffUtil.calculateDiff(diffCallback)
        adapter.items.clear()
        adapter.items.addAll(items)
        diff.dispatchUpdatesTo(adapter)
    }

    override fun isValid(): Boolean {
        return true
    }
}
