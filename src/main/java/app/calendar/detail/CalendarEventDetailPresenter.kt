/*
 * Drives the calendar event detail screen: bindEvent stores the calendar, config, reference date
 * and event, maps the event into one form data object and wires five components over the
 * container's panels. The delete action removes a non-recurring event at once; for a recurring one
 * it opens a dialog to choose a single occurrence or the whole series. Deleting the series sends a
 * delete request, while deleting one occurrence adds the reference date to the rule's excluded
 * dates and sends an edit request. Success callbacks post an EventBus event, update the local
 * database and finish the screen; failures dismiss loading and show a toast. bindEvent must run
 * first, since it sets the lateinit fields the other methods read.
 */
package app.calendar.detail

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import app.account.AccountManager
import org.greenrobot.eventbus.EventBus
import app.calendar.detail2.CalendarEventBinder
import app.calendar.detail2.CalendarEventDateBinder
import app.calendar.detail2.CalendarEventFormBinder
import app.calendar.events.CalendarEventDeletedEvent
import app.calendar.events.CalendarEventUpdatedEvent
import app.calendar.form2.AttendeesController
import app.calendar.form2.DescriptionController
import app.calendar.form2.WhereController
import app.mail.analytics.ActionType
import app.mail.log.AppLog
import app.mail.support.BaseActivity
import app.ui.binding.ContainerBinding
import app.ui.binding.RadioOptionsBinding
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.features.calendar.create.CalendarAddEventActivity
import br.com.obnelia.appmail.features.calendar.data.CalendarEventFormData
import br.com.obnelia.appmail.model.calendar.CalendarConfig
import br.com.obnelia.appmail.model.calendar.CalendarEvent
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.calendar.CalendarDeleteEventRequest
import br.com.obnelia.appmail.requests.retrofit.calendar.CalendarEditEventRequest
import br.com.obnelia.appmail.requests.retrofit.data.calendar.CalendarData
import java.io.Serializable
import java.lang.ref.WeakReference
import java.util.Date

class CalendarEventDetailPresenter : BaseActivity(), CalendarDetailPresenter, CalendarDeleteEventRequest.Listener,
        CalendarEditEventRequest.Listener {

    /**
     * Held weakly so the presenter does not keep the activity alive; every UI step goes through
     * get() and is skipped once it returns null.
     */
    private lateinit var weakView: WeakReference<BaseCalendarDetailActivity>
    private lateinit var components: List<CalendarEventBinder>
    private lateinit var calendar: String
    private lateinit var config: CalendarConfig
    private lateinit var event: CalendarEvent
    private lateinit var whereComponent: WhereController
    private lateinit var attendeeComponent: AttendeesController
    private var refDate: Date? = null
    private var dialog: AlertDialog? = null
    /**
     * The same instance is passed to every component in bindEvent, and deleteSingleOccurrence
     * builds its edit request from it.
     */
    private var formData: CalendarEventFormData = CalendarEventFormData()

    override fun bindEvent(binding: ContainerBinding, view: BaseCalendarDetailActivity,
            calendar: String, config: CalendarConfig, ref: Date?, event: CalendarEvent) {
        weakView = WeakReference(view)
        this.calendar = calendar
        this.config = config
        refDate = ref
        this.event = event
        // Must come before the components are built so they all receive the mapped instance rather
        // than the default one.
        formData = CalendarData.Mapper.fromEvent(event)

        whereComponent = WhereController(binding.emptyState.sixthItem, view, formData, true)
        attendeeComponent = AttendeesController(binding.emptyState.thirdItem, view, formData, true)
        val inputService = view.getSystemService(Context.INPUT_METHOD_SERVICE)
        // A checked cast: if the service is not an InputMethodManager, DescriptionController gets
        // null.
        val manager = if (inputService is InputMethodManager) inputService else null

        components = listOf(
            CalendarEventFormBinder(binding.emptyState.fourthItem, formData),
            CalendarEventDateBinder(binding.emptyState.fifthItem, formData, ref),
            DescriptionController(binding.emptyState.secondItem, manager, formData, true),
            whereComponent,
            attendeeComponent,
        )

        // Each panel is hidden when its data is absent: the description only when it equals the
        // empty string, the location when null, the attendees when the list is empty.
        binding.emptyState.secondPanel.visibility = if (formData.description == "") View.GONE else View.VISIBLE
        binding.emptyState.sixthPanel.visibility = if (formData.location == null) View.GONE else View.VISIBLE
        binding.emptyState.thirdPanel.visibility = if (formData.attendees.isEmpty()) View.GONE else View.VISIBLE
        binding.emptyState.firstItem.container.setOnClickListener { showDeleteOptions(event.uid) }
    }

    override fun openEditEvent(view: BaseCalendarDetailActivity) {
        val intent = Intent(view, CalendarAddEventActivity::class.java)
        // These keys must match what CalendarAddEventActivity reads; the date extra is added only
        // when a reference date exists.
        intent.putExtra("create_calendar_event_param_calendar", calendar)
        intent.putExtra("create_calendar_event_param_config", config)
        intent.putExtra("detail_calendar_event_param_event", event as Serializable)
        if (refDate != null) {
            intent.putExtra("create_calendar_event_param_date_ref", refDate)
        }
        trackEvent("calendario_editar_evento")
        view.startActivity(intent)
    }

    fun showDeleteOptions(uid: String) {
        weakView.get()?.run {
            // A null rule marks a non-recurring event, so the series delete runs directly with no
            // dialog.
            if (event.rule == null) {
                deleteEventSeries(uid)
            } else {
                RadioOptionsBinding.inflate(layoutInflater).apply {
                    // Stored in the presenter's field so the button listeners, created inside
                    // apply, can dismiss it; the labels pick the presenter's field and the
                    // activity as dialog context.
                    this@CalendarEventDetailPresenter.dialog = AlertDialog.Builder(this@run)
                        .setView(root)
                        .create()
                        .apply {
                            action1.setOnClickListener {
                                dialog?.dismiss()
                            }
                            action0.setOnClickListener {
                                // radio1 deletes one occurrence and radio0 the series; with
                                // neither checked no request is sent, but the dialog is still
                                // dismissed.
                                if (radioGroup.checkedRadioButtonId == radio1.id) {
                                    deleteSingleOccurrence(uid)
                                } else if (radioGroup.checkedRadioButtonId == radio0.id) {
                                    deleteEventSeries(uid)
                                }
                                dialog?.dismiss()
                            }
                        }
                    dialog?.show()
                }
            }
        }
    }

    override fun onDeleteEvent(uid: String) {
        // Other screens are told first, then the local row for the current account is removed, and
        // only then is the screen closed.
        EventBus.getDefault().post(CalendarEventDeletedEvent(uid))
        AppMail.db.calendarEventModelDao()
            .delete(uid, AccountManager.getCurrentEmail())
        closeScreen()
    }

    override fun onDeleteEventError(uid: String, error: Error) {
        handleDeleteError(error)
    }

    override fun onEditEventSuccess(uid: String) {
        // Posts the event held since bindEvent, and the stored row is rebuilt from that same event
        // for the current account.
        EventBus.getDefault().post(CalendarEventUpdatedEvent(event))
        AppMail.db.calendarEventModelDao()
            .update(event.toModel(AccountManager.getCurrentEmail()))
        closeScreen()
    }

    override fun onEditEventError(uid: String, error: Error) {
        // Edit failures share the delete handler, because an edit request is sent only to remove a
        // single occurrence.
        handleDeleteError(error)
    }

    private fun deleteEventSeries(uid: String) {
        weakView.get()?.run {
            val message = getString(R.string.COMMON__LOADING)
            // The loading dialog stays until closeScreen or handleDeleteError dismisses it.
            showLoadingDialog(message)
        }
        // The presenter is the listener, so the result arrives in onDeleteEvent or
        // onDeleteEventError.
        CalendarDeleteEventRequest(
            uid,
            calendar,
            this
        ).enqueue()
        trackEvent("calendario_apagar_evento")
    }

    private fun deleteSingleOccurrence(uid: String) {
        weakView.get()?.run {
            val message = getString(R.string.COMMON__LOADING)
            showLoadingDialog(message)
        }
        val date = refDate
        val rule = formData.rule
        // For a weekly event opened on one of its dates, that date joins excludedDates and the
        // whole event is re-sent with the exclusion; with a null rule nothing is added.
        rule?.excludedDates?.add(date!!)

        CalendarEditEventRequest(
            CalendarData.Mapper.toRequest(formData, calendar, config.timezone),
            this,
            uid
        ).enqueue()
        trackEvent("calendario_apagar_ocorrencia")
    }

    /**
     * The failure is logged and shown to the user, who may choose to delete again. This happens
     * only while the activity is still reachable.
     */
    private fun handleDeleteError(error: Error) {
        weakView.get()?.run {
            dismissLoading()
            AppLog.error("onCreateEventError", "Error to delete event", Throwable(error.message))
            Toast.makeText(this, error.message, Toast.LENGTH_LONG).show()
        }
    }

    private fun closeScreen() {
        weakView.get()?.run {
            dismissLoading()
            finish()
        }
    }

    /**
     * The screen always comes from the activity's trackingScreen; when the activity is gone
     * nothing is tracked.
     */
    private fun trackEvent(event: String, actionType: ActionType = ActionType.ACAO_USUARIO) {
        weakView.get()?.let {
            AppMail.metrics
                .trackEvent(it.trackingScreen, event, actionType)
        }
    }
}
