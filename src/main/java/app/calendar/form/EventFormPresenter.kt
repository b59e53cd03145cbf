/*
 * Runs the add/edit calendar event form: bind builds the form sections on the view's layout and,
 * when an event is being edited, fills them from that event. save asks every section to validate
 * and write into the shared formData, adjusts the recurrence values, then sends a create or edit
 * request. The request callbacks rebuild the event from formData, store it locally, post it on the
 * EventBus and close the view. bind must run before any other method, because the sections, config
 * and calendar fields are lateinit.
 */
package app.calendar.form

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import app.account.AccountManager
import app.calendar.event.CalendarEventCreatedEvent
import app.calendar.event.CalendarEventUpdatedEvent
import app.calendar.form2.AttendeesController
import app.calendar.form2.CalendarFormSection
import app.calendar.form2.ColorSectionController
import app.calendar.form2.DescriptionController
import app.calendar.form2.NameSection
import app.calendar.form2.RepeatSection
import app.calendar.form2.ReminderSection
import app.calendar.form2.WhenSection
import app.calendar.form2.WhereController
import app.calendar.util.calendarOf
import app.calendar.util.getCalendarField
import app.mail.analytics.ActionType
import app.mail.log.Logger
import app.ui.binding.IncludeHostBinding
import org.greenrobot.eventbus.EventBus
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.features.calendar.data.CalendarEventFormData
import br.com.obnelia.appmail.model.calendar.CalendarAttendee
import br.com.obnelia.appmail.model.calendar.CalendarConfig
import br.com.obnelia.appmail.model.calendar.CalendarEvent
import br.com.obnelia.appmail.model.calendar.CalendarFrequency
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.calendar.CalendarCreateEventRequest
import br.com.obnelia.appmail.requests.retrofit.calendar.CalendarEditEventRequest
import br.com.obnelia.appmail.requests.retrofit.data.calendar.CalendarData
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Date

class EventFormPresenter : CalendarAddEventViewModel,
    CalendarCreateEventRequest.Listener, CalendarEditEventRequest.Listener {
    private lateinit var formComponents: List<CalendarFormSection>
    private lateinit var whereComponent: WhereController
    private lateinit var attendeeComponent: AttendeesController
    /**
     * The view is held weakly, so every view call goes through get(), and that step is skipped
     * once the view is gone.
     */
    private lateinit var weakView: WeakReference<EventFormView>
    private lateinit var config: CalendarConfig
    private lateinit var calendar: String

    /**
     * Set only when editing. It prefills the sections and is also handed to ReminderSection.
     */
    private var initialFormData: CalendarEventFormData? = null
    /**
     * Accumulates values from location and attendee callbacks and from save. The success callbacks
     * read it again, so it must still hold the saved values when the response arrives.
     */
    private var formData = CalendarEventFormData()
    private var editingEvent: CalendarEvent? = null

    override fun bind(
        binding: IncludeHostBinding,
        view: EventFormView,
        calendar: String,
        config: CalendarConfig,
        startDate: Date?,
        editingEvent: CalendarEvent?
    ) {
        weakView = WeakReference(view)

        this.calendar = calendar

        this.config = config

        // A non-null event puts the presenter in edit mode, which save later uses to choose the
        // edit request over create.
        editingEvent?.let {
            this.editingEvent = it
            initialFormData = CalendarData.Mapper.fromEvent(it)
        }

        // Kept as fields so onLocationChanged and onAttendeesChanged can refresh these two
        // sections directly.
        whereComponent = WhereController(binding.contentLabels.snackbarBinding, view)
        attendeeComponent = AttendeesController(binding.contentLabels.listBinding, view)

        val inputMethodManager: InputMethodManager? = view.getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as? InputMethodManager

        val tracker = AppMail.metrics
        val analyticsScreen = view.analyticsScreen
        val contactsMap = view.contactsMap
        tracker.trackScreen(analyticsScreen, contactsMap)

        // Created before the list so the WhenSection listener below can reference the same
        // instance.
        val repeatSection = RepeatSection(binding.contentLabels.headerBinding, config, view.supportFragmentManager)

        // The repeat section needs the start date of the event
        startDate?.let { repeatSection.setStartDate(it) }

        formComponents = listOf(
            NameSection(binding.contentLabels.filterBinding, inputMethodManager),
            DescriptionController(binding.contentLabels.errorBinding, inputMethodManager),
            ReminderSection(binding.contentLabels.footerBinding, config, initialFormData),
            repeatSection,
            ColorSectionController(binding.contentLabels.stateBinding),
            WhenSection(binding.contentLabels.bottomBinding, config, view.supportFragmentManager, startDate).apply {
                // Each date picked in the When section becomes the repeat section's start date.
                setDateListener(DateChangeListener(repeatSection))
            },
            whereComponent,
            attendeeComponent
        )

        // Load the initial data
        initialFormData?.let { initialFormData ->
            formComponents.forEach {
                // Runs only in edit mode; in create mode the sections keep their own defaults.
                it.readFrom(initialFormData)
            }
        }
    }

    /**
     * Stores the new location in formData, then has the where section re-read it so the screen
     * matches.
     */
    override fun onLocationChanged(location: String?) {
        formData.location = location
        whereComponent.readFrom(formData)
    }

    override fun onAttendeesChanged(attendees: List<CalendarAttendee>) {
        formData.attendees = attendees
        attendeeComponent.readFrom(formData)
    }

    override fun save() {
        weakView.get()?.apply {
            AppMail.metrics.trackEvent(analyticsScreen, "calendario_salvar_evento", ActionType.ACAO_USUARIO)
        }

        var valid = true

        // isValid() is on the left of && so it runs for every section even after one fails, and
        // every section writes into formData either way.
        formComponents.forEach { influencer ->
            valid = influencer.isValid() && valid

            influencer.writeTo(formData)
        }

        // On any invalid section a toast is shown and no request is sent.
        if (valid.not()) {
            weakView.get()?.apply {
                showToast(getString(R.string.calendar_edit_invalid), Toast.LENGTH_LONG)
            }

            return
        }

        // Set the current account as organizer
        formData.organizer = "mailto:" + AccountManager.getCurrentEmail()

        // Normalizes recurrence from dateStart. The when matches the frequency read on entry.
        // Weekly with exactly one day equal to the start's weekday keeps that day, for example a
        // start with DAY_OF_WEEK 3 and values {3} gives {3}. Any other weekly set, such as {2, 4},
        // keeps its values but switches frequency to DAILY. A monthly rule starting on day 15
        // gives {15}, and yearly uses the day of year. A null result becomes an empty set.
        formData.rule?.apply {
            frequencyValues = when (formData.rule?.frequency) {
                CalendarFrequency.WEEKLY -> {
                    val frequency = calendarOf(config, formData.dateStart).get(Calendar.DAY_OF_WEEK)
                    when {
                        formData.rule?.frequencyValues?.size == 1 && formData.rule?.frequencyValues?.contains(frequency) == true -> mutableSetOf(frequency)
                        else -> {
                            formData.rule?.frequency = CalendarFrequency.DAILY

                            formData.rule?.frequencyValues
                        }
                    }
                }
                CalendarFrequency.MONTHLY -> mutableSetOf(formData.dateStart.getCalendarField(Calendar.DAY_OF_MONTH))
                CalendarFrequency.YEARLY -> mutableSetOf(formData.dateStart.getCalendarField(Calendar.DAY_OF_YEAR))
                else -> formData.rule?.frequencyValues
            } ?: mutableSetOf()
        }

        // The request carries the target calendar and the config timezone.
        val request = CalendarData.Mapper.toRequest(formData, calendar, config.timezone)

        weakView.get()?.showSaveProgress()

        // With no edited event a new one is created; otherwise the edit request targets the edited
        // event's uid.
        if (editingEvent == null) {
            CalendarCreateEventRequest(request, this).enqueue()
        } else {
            CalendarEditEventRequest(request, this, editingEvent!!.uid).enqueue()
        }
    }

    /**
     * Static nested class that only forwards date changes to the repeat section.
     */
    class DateChangeListener(private val repeatSection: RepeatSection) : WhenSection.DateListener {
        override fun onDateChanged(date: Date) {
            repeatSection.setStartDate(date)
        }
    }

    /**
     * All steps, including local storage and the EventBus post, sit inside the weak view block, so
     * none run if the view is gone.
     */
    override fun onCreateEvent(uid: String) {
        weakView.get()?.apply {
            hideSaveProgress()

            val event = buildEvent(uid, formData)

            // Persist the event locally
            AppMail.db.calendarEventModelDao()
                .add(event.toModel(AccountManager.getCurrentEmail()))

            // Update the UI on other navigation levels
            EventBus.getDefault().post(CalendarEventCreatedEvent(event))

            finish()
        }
    }

    /**
     * Mirrors onCreateEvent but posts an update event; the stored model is added the same way.
     */
    override fun onEditEventSuccess(uid: String) {
        weakView.get()?.apply {
            hideSaveProgress()

            val event = buildEvent(uid, formData)

            AppMail.db.calendarEventModelDao()
                .add(event.toModel(AccountManager.getCurrentEmail()))

            // Update the UI on other navigation levels

            EventBus.getDefault().post(CalendarEventUpdatedEvent(event))

            finish()
        }
    }

    /**
     * Retry calls save again, which re-validates and rewrites every section into formData before
     * resending.
     */
    override fun onEditEventError(uid: String, error: Error) {
        weakView.get()?.apply {
            Logger.instance.error("onEditEventError", "Error to save edited event", Throwable(error.message))

            hideSaveProgress()

            showAlertDialogResources(
                R.string.error_title,
                R.string.calendar_event_save_error,
                R.string.cancel,
                titlePositive = R.string.try_again,
                positiveAction = { this@EventFormPresenter.save() }
            )
        }
    }

    override fun onCreateEventError(error: Error) {
        weakView.get()?.apply {
            Logger.instance.error("onCreateEventError", "Error to save event", Throwable(error.message))

            hideSaveProgress()

            showAlertDialogResources(
                R.string.error_title,
                R.string.calendar_event_save_error,
                R.string.cancel,
                titlePositive = R.string.try_again,
                positiveAction = { this@EventFormPresenter.save() }
            )
        }
    }

    /**
     * For all-day events the stored end moves one day forward in the config's calendar, so an end
     * on day 10 becomes day 11. Other events keep their end unchanged.
     */
    private fun buildEvent(uid: String, formData: CalendarEventFormData): CalendarEvent {
        var dateEnd = formData.dateEnd
        if (formData.allDay) {
            val calendar = calendarOf(config)
            calendar.time = dateEnd
            calendar.add(Calendar.DAY_OF_MONTH, 1)
            dateEnd = calendar.time
        }

        return CalendarEvent(
            uid = uid,
            name = formData.name,
            dateStart = formData.dateStart,
            dateEnd = dateEnd,
            allDay = formData.allDay,
            description = formData.description,
            rawDescription = formData.rawDescription,
            attendees = formData.attendees,
            rule = formData.rule,
            meeting = formData.meeting,
            owner = formData.owner,
            organizer = formData.organizer,
            reminder = formData.reminder,
            color = formData.color,
            location = formData.location
        )
    }
}
