/*
 * Keeps the chosen timezone key, builds the adapter in setup, moves the selection on item taps
 * through DiffUtil, and returns the key on confirm. setup must run before onItemSelected, because
 * the adapter is lateinit.
 */
package br.com.obnelia.appmail.features.calendar.timezone

import android.content.Intent
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.obnelia.appmail.features.calendar.data.CalendarTimezones
import app.mail.support.BaseActivity
import app.calendar.timezone.TimezoneItem
import app.calendar.timezone.TimezonePresenterContract
import app.ui.binding.CoordinatorRecyclerToolbarBinding
import java.util.TimeZone

class TimezonePresenter(private val timezones: CalendarTimezones) : TimezonePresenterContract {

  private lateinit var adapter: TimezoneAdapter
  lateinit var binding: CoordinatorRecyclerToolbarBinding
  /**
   * Only used if confirm runs before setup, which overwrites it.
   */
  private var timezone: String = TimeZone.getDefault().id
  private val factory by lazy { TimezoneItemFactory() }

  override fun confirm(view: BaseActivity) {
    val result = Intent()
    // Uses the same extra key that the activity reads on start.
    result.putExtra("timezone_param", timezone)
    view.setResult(ChooseTimezoneActivity.resultCode, result)
    view.finish()
  }

  override fun setup(
    binding: CoordinatorRecyclerToolbarBinding,
    view: BaseActivity,
    timezone: String,
  ) {
    this.binding = binding
    this.timezone = timezone
    adapter = TimezoneAdapter(
      TimezoneItemFactory().buildItems(timezones, timezone),
      this,
    )
    binding.list.layoutManager = LinearLayoutManager(view, LinearLayoutManager.VERTICAL, false)
    binding.list.adapter = adapter
  }

  override fun onItemSelected(item: TimezoneItem) {
    timezone = item.key
    val old = adapter.items
    // With A selected, tapping B gives a list with A unselected and B selected; all other items
    // are rebuilt unchanged.
    val new = old.map { factory.copyWithSelected(it, item.key == it.key) }
    val result = DiffUtil.calculateDiff(TimezoneDiffCallback(old, new))
    // Assigned before dispatching so the adapter binds from the new list as the updates arrive.
    adapter.items = new
    result.dispatchUpdatesTo(adapter)
  }
}
