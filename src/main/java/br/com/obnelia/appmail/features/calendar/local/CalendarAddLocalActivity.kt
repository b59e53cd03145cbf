/*
 * Screen for editing an event's location text. onCreate inflates the toolbar layout, logs the
 * screen, attaches the injected presenter to the content binding and this view, then passes the
 * "param_local" extra for display. attach must come before showLocation, because the presenter
 * writes into the binding it receives in attach. Up cancels with resultCancelled, while the save
 * item is left to the presenter, which sets resultSaved and finishes.
 */
package br.com.obnelia.appmail.features.calendar.local

import app.mail.analytics.AnalyticsParams
import app.mail.analytics.Screen
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.R
import app.calendar.local.CalendarAddLocalContract
import app.calendar.local.CalendarAddLocalView
import app.ui.binding.CoordinatorFieldToolbarBinding
import app.mail.support.BaseActivity
import kotlin.LazyThreadSafetyMode
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import org.koin.android.ext.android.inject

class CalendarAddLocalActivity: CalendarAddLocalView() {
    // Códigos de resultado gerados uma única vez
    companion object {
        /**
         * Read from BaseActivity.nextId once, when the companion is first initialized, so these
         * codes stay fixed for the process and callers can compare results against them.
         */
        val resultPending = BaseActivity.nextId
        val resultSaved = BaseActivity.nextId
        val resultCancelled = BaseActivity.nextId
    }

    lateinit var binding: CoordinatorFieldToolbarBinding

    private val presenter: CalendarAddLocalContract by inject(mode = LazyThreadSafetyMode.SYNCHRONIZED)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = CoordinatorFieldToolbarBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        AppMail.metrics.trackScreen(
                Screen.CALENDARIO_EDITAR_LOCAL_EVENTO,
                AnalyticsParams.buildScreenParams("editar local do evento no calendario")
        )
        presenter.attach(binding.content, this)
        // The extra may be null, and the presenter then sets the field to null text.
        presenter.showLocation(intent.getStringExtra("param_local"))
    }

    // region option menu
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(
                R.menu.menu_save_icon,
                menu
        )

        return true
    }
    // endregion


    // region itens selecionados do option menu
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            android.R.id.home -> {
                // Cancelling sets only the result code, with no result intent.
                setResult(resultCancelled)
                finish()
            }

            R.id.action_save -> {
                presenter.saveAndFinish()
            }
        }

        // Returns true for every item id, including unhandled ones.
        return true
    }

}
