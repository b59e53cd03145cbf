/*
 * Activity that hosts the attendee screen. It reads the attendee list and a read-only flag from
 * the intent, then passes its content binding to the AttendeesViewModel resolved from Koin. That
 * view model builds the UI and sets the result. Save appears only when the list is editable, and
 * Up cancels with a result code taken from CalendarAddLocalActivity.
 */
package br.com.obnelia.appmail.features.calendar.attendee.create

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import attendee.AttendeeActivity
import app.attendee.AttendeeParcelable
import attendee.AttendeesViewModel
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.features.calendar.local.CalendarAddLocalActivity
import app.ui.binding.CoordinatorPageToolbarBinding
import app.mail.support.BaseActivity
import org.koin.android.ext.android.getKoin

class CalendarAddAttendeesActivity : AttendeeActivity() {

    companion object {
        val resultCodeLocal = BaseActivity.nextId
        val resultCodeAttendees = BaseActivity.nextId
    }

    /**
     * The view model is resolved from Koin the first time it is used, which happens in onCreate.
     */
    private val viewModel: AttendeesViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get(AttendeesViewModel::class, null, null)
    }

    lateinit var binding: CoordinatorPageToolbarBinding
    private var readOnly = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CoordinatorPageToolbarBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // If the extra is missing, the screen starts with an empty list.
        val attendees = intent.getParcelableArrayListExtra<AttendeeParcelable>(
            "attendees_param",
        )?.toList() ?: listOf()

        // readOnly is set before bind and before the options menu is built, since both depend on
        // it.
        readOnly = intent.getBooleanExtra("attendees_read_only", false)

        viewModel.bind(binding.content, this, attendees, readOnly)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (!readOnly) {
            menuInflater.inflate(R.menu.menu_add_value, menu)
        }

        // Returning true keeps the menu shown, even when it is empty in read-only mode.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                setResult(CalendarAddLocalActivity.resultCancelled)
                finish()
            }
            // Saving sets the result and finishes the activity through the view model.
            R.id.menuItemSave -> viewModel.saveAttendees()
        }

        return true
    }
}
