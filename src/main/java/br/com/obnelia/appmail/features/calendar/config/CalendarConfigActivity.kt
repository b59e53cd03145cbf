/*
 * Shows a calendar's configuration screen. It inflates a coordinator layout with a vertical list,
 * reads the CalendarConfig passed in the launching intent, and hands the list container, that
 * config and this activity to CalendarConfigViewModel, which fills the screen. A timezone picked
 * in ChooseTimezoneActivity comes back through onActivityResult and is forwarded to the same view
 * model.
 */
package br.com.obnelia.appmail.features.calendar.config

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import app.calendar2.BaseConfigActivity
import app.calendar2.CalendarConfigViewModel
import app.ui.binding.CoordinatorAppBarFragmentBinding
import br.com.obnelia.appmail.features.calendar.timezone.ChooseTimezoneActivity
import br.com.obnelia.appmail.model.calendar.CalendarConfig
import app.di.DiContainer

class CalendarConfigActivity : BaseConfigActivity() {

    /**
     * The view model is resolved from DiContainer on first access and then kept, so onCreate and
     * onActivityResult both act on the same instance.
     */
    private val viewModelLazy: CalendarConfigViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        DiContainer.getDi(this).get(CalendarConfigViewModel::class, null, null)
    }
    private fun getViewModel() = viewModelLazy

    private lateinit var binding: CoordinatorAppBarFragmentBinding

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the request code is checked and the result code is ignored. A cancelled picker
        // still reaches onTimezoneChanged, which gets null when no data came back.
        if (requestCode == ChooseTimezoneActivity.firstId) {
            getViewModel().onTimezoneChanged(data?.getStringExtra("timezone_param"))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = CoordinatorAppBarFragmentBinding.inflate(layoutInflater)

        binding.content.recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // This extra is required: the non-null cast throws if it is missing or is not a
        // CalendarConfig.
        val config = intent.getSerializableExtra("calendar_config_param") as CalendarConfig
        getViewModel().bindView(binding.content, config, this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object
}
