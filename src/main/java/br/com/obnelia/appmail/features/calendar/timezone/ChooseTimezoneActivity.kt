/*
 * Shows a screen with a toolbar and a list of timezones, and hands list building and selection to
 * an injected presenter. The "timezone_param" extra decides which zone starts selected. The back
 * press and the toolbar up button both lead to the presenter's confirm, which sets the result and
 * finishes the screen. The window is drawn edge to edge, so the root view pads itself above the
 * bottom system bars.
 */
package br.com.obnelia.appmail.features.calendar.timezone

import app.mail.analytics.AnalyticsParams
import app.mail.analytics.Screen
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.addCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import br.com.obnelia.appmail.AppMail
import app.mail.support.BaseActivity
import app.calendar.timezone.TimezonePresenterContract
import app.ui.binding.CoordinatorRecyclerToolbarBinding
import org.koin.android.ext.android.inject

class ChooseTimezoneActivity : BaseActivity() {

  private val presenter: TimezonePresenterContract by inject()

  lateinit var binding: CoordinatorRecyclerToolbarBinding

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    binding = CoordinatorRecyclerToolbarBinding.inflate(layoutInflater)

    setContentView(binding.root)

    setSupportActionBar(binding.toolbar)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)

    AppMail.metrics.trackScreen(
      Screen.CALENDARIO_EDITAR_TIMEZONE,
      AnalyticsParams.buildScreenParams("alterar timezone do calendario"),
    )

    // A caller that passes no extra gets this fixed zone id as the starting selection.
    val timezoneSelected = intent.getStringExtra("timezone_param") ?: "America/Sao_Paulo"

    presenter.setup(binding, this, timezoneSelected)

    // Back never just closes the screen: confirm always returns the current choice, so there is no
    // cancel path.
    onBackPressedDispatcher.addCallback {
      presenter.confirm(this@ChooseTimezoneActivity)
    }
    // Once drawing is edge to edge, only the listener below keeps content clear of the bars, and
    // it pads only the bottom.
    WindowCompat.setDecorFitsSystemWindows(window, false)
    // Keep the content above the system bars at the bottom edge
    ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, windowInsets ->
      val systemInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
      v.setPadding(0, 0, 0, systemInsets.bottom)
      windowInsets
    }
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    return if (item.itemId == android.R.id.home) {
      // Going through the dispatcher makes the up button take the same confirm path as back.
      onBackPressedDispatcher.onBackPressed()
      true
    } else {
      super.onOptionsItemSelected(item)
    }
  }

  companion object {
    val firstId: Int = BaseActivity.nextId
    /**
     * The presenter passes this to setResult.
     */
    val resultCode: Int = BaseActivity.nextId
  }
}
