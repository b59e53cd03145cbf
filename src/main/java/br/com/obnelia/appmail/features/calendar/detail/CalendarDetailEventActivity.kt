/*
 * Shows the details of a calendar event. onCreate reads the calendar name, config, optional
 * reference date and event from the launching intent, hands them to the injected presenter to bind
 * into the content view, and subscribes to the default EventBus. When an update event arrives on
 * the main thread, the stored event is replaced and, if a reference date exists, checked against
 * that date. The view is rebound if the event still occurs then; otherwise the screen closes.
 * Registration in onCreate is paired with unregistration in onDestroy.
 */
package br.com.obnelia.appmail.features.calendar.detail

import app.mail.analytics.AnalyticsParams
import app.mail.analytics.Screen
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.model.calendar.CalendarConfig
import br.com.obnelia.appmail.model.calendar.CalendarEvent
import app.calendar.detail.BaseCalendarDetailActivity
import app.calendar.detail.CalendarDetailPresenter
import app.ui.binding.CoordinatorPlainToolbarBinding
import events.CalendarEventUpdatedEvent
import app.util.CalendarEventValidator
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import java.util.Date
import kotlin.LazyThreadSafetyMode
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

/**
 * Activity para exibição dos detalhes de um evento
 */
class CalendarDetailEventActivity: BaseCalendarDetailActivity() {
    lateinit var binding: CoordinatorPlainToolbarBinding
    lateinit var calendar: String
    lateinit var config: CalendarConfig
    lateinit var event: CalendarEvent

    private var dateRef: Date? = null

    /**
     * Lazily resolved by Koin on first use; SYNCHRONIZED makes concurrent first accesses share one
     * instance.
     */
    private val recurrenceChecker: CalendarEventValidator by inject(mode = LazyThreadSafetyMode.SYNCHRONIZED)

    private val calendarPresenter: CalendarDetailPresenter by inject(mode = LazyThreadSafetyMode.SYNCHRONIZED)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CoordinatorPlainToolbarBinding.inflate(
            layoutInflater
        )

        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // A missing calendar extra falls back to "default", but config and event below use hard
        // casts, so a missing extra for either makes onCreate throw.
        calendar = intent
                .getStringExtra("create_calendar_event_param_calendar")
                ?: "default"

        config = intent.getSerializableExtra("create_calendar_event_param_config") as CalendarConfig
        // A safe cast leaves dateRef null if the extra is absent or not a Date; a null dateRef
        // turns off the recurrence check in onEventSubscribe.
        dateRef = intent.getSerializableExtra("create_calendar_event_param_date_ref") as? Date
        event = intent.getSerializableExtra("detail_calendar_event_param_event") as CalendarEvent

        calendarPresenter.bindEvent(binding.content, this, calendar, config, dateRef, event)

        // Registering only after the lateinit fields are set keeps onEventSubscribe from reading
        // them before they are initialized.
        EventBus.getDefault().register(this)
        AppMail.metrics
                .trackScreen(
                        Screen.CALENDARIO_DETALHE_EVENTO,
                        AnalyticsParams.buildScreenParams("detalhar evento no calendario")
                )
    }

    // region option menu
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(
            R.menu.menu_calendar_detail,
            menu
        )

        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without this the bus keeps a reference to the destroyed activity and keeps delivering
        // updates to it.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN_ORDERED
    )
    /**
     * The event field is replaced even when dateRef is null, but then the view is not rebound. For
     * example, if an edit moves a recurring event off the date being shown, occursOn returns false
     * and the screen finishes.
     */
    fun onEventSubscribe(event: CalendarEventUpdatedEvent) {
        this.event = event.calendarEvent

        dateRef?.let {
            val isValid = recurrenceChecker.occursOn(
                this.event,
                it
            )

            if (isValid) {
                calendarPresenter.bindEvent(
                    binding.content,
                    this,
                    this.calendar,
                    this.config,
                    it,
                    this@CalendarDetailEventActivity.event
                )
            } else {
                finish()
            }
        }
    }
    // endregion

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            android.R.id.home -> {
                // Up navigation is routed through the back dispatcher, so it behaves like back.
                onBackPressedDispatcher
                        .onBackPressed()
            }

            R.id.item_menu_calendar_detail_edit -> {
                calendarPresenter.openEditEvent(
                    this
                )
            }
        }

        // Returns true for every item id, including unhandled ones.
        return true
    }
}
