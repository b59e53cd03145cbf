/*
 * Drives a calendar settings screen. bindView must run first, because it stores the binding, the
 * config and a weak reference to the activity, and it builds the rows that back the adapter. A
 * clicked row is routed by its preference type to a dialog, to the alarm toggle or to the timezone
 * picker activity. Results come back through onThemeChanged, onTimezoneChanged or the picker
 * callback. Every change to config goes through persistConfig, which saves it and posts a change
 * event; timezone and event-length changes are also sent to the server, and the server's reply is
 * only logged.
 */
package app.calendar2

import android.content.Intent
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ThemeDialog
import app.calendar.event.CalendarConfigChangedEvent
import app.calendar4.AlarmScheduler
import app.calendar4.CalendarConfigManager
import app.calendarprefs.CalendarItemViewFactory
import app.calendarprefs.CalendarPreferenceItem
import app.calendarprefs.CalendarPreferenceItem.PreferenceType
import app.calendarprefs.DefaultCalendarPreferenceItems
import app.mail.analytics.ActionType
import app.mail.analytics.AnalyticsParams
import app.mail.log.AppLog
import app.mail.stories.ThemeManager
import app.mail.stories.ThemeManager.ThemeOption
import app.ui.binding.RadioGroupBinding
import app.ui.binding.RecyclerListBinding3
import app.ui.list.CalendarItemListener
import app.ui.list.ItemListAdapter
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.features.calendar.timezone.ChooseTimezoneActivity
import br.com.obnelia.appmail.model.calendar.CalendarConfig
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.calendar.CalendarUpdateConfigRequest
import br.com.obnelia.appmail.requests.retrofit.data.calendar.CalendarData
import calendar.colorpicker.StringChooser
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus

class CalendarSettingsPresenter(
  private val itemViewFactory: CalendarItemViewFactory,
  private val calendarAlarmManager: AlarmScheduler,
  private val calendarConfigManager: CalendarConfigManager
) : CalendarConfigViewModel, CalendarItemListener, ThemeDialog.ThemeChangeListener,
  CalendarUpdateConfigRequest.Listener {

  /**
   * Durations offered by the event-length dialog. The formatted options are built in the same
   * order, so an option's index maps back to its minutes.
   */
  private val eventLengths = listOf(15, 30, 60)
  lateinit var binding: RecyclerListBinding3
  lateinit var adapter: ItemListAdapter
  /**
   * Held weakly so the presenter does not keep the activity alive; calls through it are skipped
   * once the activity is gone.
   */
  lateinit var view: WeakReference<BaseConfigActivity>
  lateinit var config: CalendarConfig

  /**
   * Kept so the picker callback can dismiss the event-length dialog after a choice.
   */
  private var dialog: AlertDialog? = null

  override fun onThemeChanged(theme: ThemeOption) {
    // Finds the row by its type, not by a fixed position; when no row matches, indexOfFirst gives
    // -1 and the method returns.
    val index = adapter.items.indexOfFirst {
      (it as CalendarPreferenceItem).type == PreferenceType.THEME
    }

    if (index < 0) return

    // Replaces the row with a newly built item and notifies only that index, so just one row
    // rebinds.
    adapter.items[index] = itemViewFactory.themePreferenceItem(theme)

    adapter.notifyItemChanged(index)
  }

  override fun onTimezoneChanged(chosenTimezone: String?) {
    // A null or unchanged timezone triggers no metrics, no save and no request.
    if (chosenTimezone == null || chosenTimezone == config.timezone) return

    view.get()?.apply {
      AppMail.metrics
        .trackEvent(
          this.analyticsScreen,
          "calendario_alterar_timezone",
          ActionType.ACAO_USUARIO
        )
    }

    // config is changed before saving, so the local save, the posted event and the server request
    // all carry the new timezone.
    config.timezone = chosenTimezone

    persistConfig()

    syncConfigToServer()

    val index = adapter.items.indexOfFirst {
      (it as CalendarPreferenceItem).type == PreferenceType.TIMEZONE
    }

    if (index < 0) return

    adapter.items[index] = itemViewFactory.timezonePreferenceItem(config)

    adapter.notifyItemChanged(index)
  }

  override fun onAlarmToggled(position: Int) = toggleAlarm(position)

  /**
   * Used as a when expression over the preference types, with every branch yielding Unit.
   */
  override fun onItemClicked(position: Int) = when ((adapter.items[position] as CalendarPreferenceItem).type) {
    PreferenceType.THEME -> showThemeDialog()
    PreferenceType.ALARM -> {
      val item = adapter.items[position] as CalendarPreferenceItem
      // Flips the flag, with null counting as off, so the first click turns it on; toggleAlarm
      // then reads the new value from the same item.
      item.alarmEnabled = item.alarmEnabled != true
      adapter.notifyItemChanged(position)
      onAlarmToggled(position)
      Unit
    }
    PreferenceType.DEFAULT_EVENT_SIZE -> showEventLengthDialog(position)
    PreferenceType.TIMEZONE -> openTimezonePicker()
  }

  override fun bindView(binding: RecyclerListBinding3, config: CalendarConfig, view: BaseConfigActivity) {
    this.view = WeakReference(view)
    this.binding = binding
    binding.recyclerView.layoutManager = LinearLayoutManager(view, RecyclerView.VERTICAL, false)
    this.config = config

    // Row order is alarm, event size, timezone, theme; the theme row shows the theme currently
    // stored in preferences.
    val items = mutableListOf(
      itemViewFactory.alarmPreferenceItem(config), itemViewFactory.eventSizePreferenceItem(config),
      itemViewFactory.timezonePreferenceItem(config), itemViewFactory.themePreferenceItem(ThemeManager().theme)
    )
    adapter = ItemListAdapter(items, this)

    AppMail.metrics.trackScreen(view.analyticsScreen, AnalyticsParams.buildScreenParams("configuracao no calendario"))
    binding.recyclerView.adapter = adapter
  }

  private fun showThemeDialog() {
    // The presenter is passed as listener, so the user's choice returns through onThemeChanged.
    ThemeDialog(context, this)
  }

  private fun buildDialog(picker: StringChooser) = AlertDialog.Builder(context)
    .setCancelable(true)
    .setView(picker.binding.root)
    .create()

  private fun buildPickerView(
    list: List<String>, selectedValue: String?, onSelected: (String) -> Unit
  ): StringChooser {
    val inflater = LayoutInflater.from(context)
    val binding = RadioGroupBinding.inflate(inflater, null, false)

    // toSet drops duplicate labels before the choices are populated.
    return StringChooser(binding, list.toSet(), selectedValue).apply {
      // A choice first dismisses the stored dialog and then passes the chosen string to
      // onSelected.
      setOnItemChosen { dismissAndNotify(this@CalendarSettingsPresenter, onSelected, it) }
      populate(binding.root.context)
    }
  }

  private fun dismissAndNotify(
    instance: CalendarSettingsPresenter,
    onSelected: (String) -> Unit,
    item: String
  ) {
    instance.dialog?.dismiss()
    onSelected(item)
  }

  private fun openTimezonePicker() {
    val intent = Intent(context, ChooseTimezoneActivity::class.java)
      .also { it.putExtra("timezone_param", config.timezone) }

    // If the activity has already been collected, no picker opens.
    view.get()?.also { it.startActivityForResult(intent, ChooseTimezoneActivity.firstId) }
  }

  private fun toggleAlarm(position: Int) {
    // A null flag counts as enabled. The boot alarm follows the setting, and turning it off also
    // cancels the scheduled alarm.
    val enabled = (adapter.items[position] as CalendarPreferenceItem).alarmEnabled ?: true
    config.alarmEnabled = enabled
    calendarAlarmManager.setBootAlarmEnabled(config.alarmEnabled)
    if (!config.alarmEnabled) calendarAlarmManager.cancelAlarm()
    persistConfig()
  }

  private fun showEventLengthDialog(position: Int) {
    val options = eventLengths.map { DefaultCalendarPreferenceItems.formatEventLength(it, context) }
    val selected = (adapter.items[position] as CalendarPreferenceItem).content

    // orEmpty gives the picker a non-null selected value. The callback updates the row's text
    // before it checks that the label maps to a duration.
    dialog = buildDialog(buildPickerView(options, selected.orEmpty()) {
      adapter.items[position].apply { this as CalendarPreferenceItem; content = it }
      adapter.notifyItemChanged(position)

      // indexOf gives -1 for an unknown label and getOrNull turns that into null, so nothing is
      // saved. Choosing the second option gives eventLengths[1] = 30.
      val minutes = eventLengths.getOrNull(options.indexOf(it)) ?: return@buildPickerView

      dialog?.dismiss()
      config.eventLength = minutes
      persistConfig()
      syncConfigToServer()
    })

    dialog?.show()
  }

  private fun persistConfig() {
    calendarConfigManager.saveConfig(config)
    EventBus.getDefault().post(CalendarConfigChangedEvent(config))
  }

  private fun syncConfigToServer() {
    // The mapper turns config into the request body, and the presenter receives the success or
    // error callback.
    CalendarData.Mapper.toRequest(config).let { CalendarUpdateConfigRequest(it, this).enqueue() }
  }

  /**
   * Read from the binding, so it is only valid after bindView has run.
   */
  private val context get() = binding.root.context

  /**
   * The failure is only logged; the locally saved config keeps the change.
   */
  override fun onCalendarUpdateConfigError(error: Error) {
    AppLog.error("onCalendarUpdateConfigError", "Error to update config[$config]")
  }

  override fun onCalendarUpdateConfigSuccess(calendarConfig: CalendarConfig) {
    AppLog.debug("onCalendarUpdateConfigSuccess", "Success to update config[$config]")
  }
}
