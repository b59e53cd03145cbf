/*
 * Hosts the form for creating or editing a calendar event. onCreate inflates the layout, and when
 * an existing event arrives in the intent it switches the title and analytics screen to edit mode.
 * It then passes the form container, calendar name, config, reference date and event to
 * CalendarAddEventViewModel. The save menu item asks the view model to save, while
 * showSaveProgress and hideSaveProgress drive a loading dialog. Results from the location and
 * attendee pickers come back through onActivityResult and are forwarded to the view model.
 */
package br.com.obnelia.appmail.features.calendar.create

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import app.attendee.AttendeeParcelable
import app.calendar.form.CalendarAddEventViewModel
import app.calendar.form.EventFormView
import app.mail.analytics.AnalyticsParams
import app.mail.analytics.Screen
import app.ui.binding.CoordinatorAppBarBinding
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.features.calendar.attendee.create.CalendarAddAttendeesActivity
import br.com.obnelia.appmail.features.calendar.local.CalendarAddLocalActivity
import br.com.obnelia.appmail.model.calendar.CalendarAttendee
import br.com.obnelia.appmail.model.calendar.CalendarConfig
import br.com.obnelia.appmail.model.calendar.CalendarEvent
import app.di.DiContainer
import java.util.Date

class CalendarAddEventActivity : EventFormView() {

    private val viewModelLazy: CalendarAddEventViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        DiContainer.getDi(this).get(CalendarAddEventViewModel::class, null, null)
    }
    private fun getViewModel() = viewModelLazy

    private var editMode: Boolean = false

    lateinit var binding: CoordinatorAppBarBinding

    override var analyticsScreen: Screen = Screen.CALENDARIO_CRIAR_EVENTO

    override var contactsMap: Map<String, String> = AnalyticsParams.buildScreenParams("criar evento no calendario")

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.add_calendar_event, menu)
        return true
    }

    override fun hideSaveProgress() {
        dismissLoading()
    }

    override fun showSaveProgress() {
        showLoadingDialog(getString(R.string.calendar_adding_event_progress))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = CoordinatorAppBarBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Edit mode depends only on whether an event extra is present. The same extra is passed to
        // bind, so the title, analytics and form always agree.
        editMode = intent.getSerializableExtra("detail_calendar_event_param_event") != null
        if (editMode) {
            binding.toolbar.setTitle(R.string.calendar_edit_event)
            analyticsScreen = Screen.CALENDARIO_EDITAR_EVENTO
            contactsMap = AnalyticsParams.buildScreenParams("editar evento no calendario")
        }


        // The calendar name falls back to "default" when absent. The config cast is non-null and
        // throws if that extra is missing, while the date and event use safe casts and become null
        // instead.
        getViewModel().bind(
            binding.content, this,
            intent.getStringExtra("create_calendar_event_param_calendar") ?: "default",
            intent.getSerializableExtra("create_calendar_event_param_config") as CalendarConfig,
            intent.getSerializableExtra("create_calendar_event_param_date_ref") as? Date,
            intent.getSerializableExtra("detail_calendar_event_param_event") as? CalendarEvent
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressedDispatcher.onBackPressed()
                return true
            }
            R.id.save -> {
                getViewModel().save()
                return true
            }
        }
        // Every item is reported as consumed, handled or not, so super.onOptionsItemSelected is
        // never reached.
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // The location result is forwarded whatever the result code, but only when a non-null
        // string came back. The early return keeps this request from reaching super.
        if (requestCode == CalendarAddLocalActivity.resultPending) {
            data?.getStringExtra("local_result")?.let {
                getViewModel().onLocationChanged(it)
            }
            return
        }

        if (requestCode == CalendarAddAttendeesActivity.resultCodeLocal) {
            if (resultCode != CalendarAddAttendeesActivity.resultCodeAttendees) {
                return
            }
            // Only the expected result code gets past the check above. Attendees with a null or
            // blank email are dropped, so three returned entries where one has email " " yield two
            // CalendarAttendee values. A missing list becomes an empty one, which still reaches
            // onAttendeesChanged.
            getViewModel().onAttendeesChanged(
                data?.getParcelableArrayListExtra<AttendeeParcelable>("attendees_param")

                    // Ignore AttendeesParcelables whose email is null or blank.
                    ?.filter { !it.email.isNullOrBlank() }
                    ?.map { attendeeParcelable -> CalendarAttendee(attendeeParcelable.email!!, attendeeParcelable.name) }
                    ?: listOf()
            )
            return
        }

        // ---- Do not forget to call the super onActivityResult! ----
        super.onActivityResult(requestCode, resultCode, data)
    }

}
