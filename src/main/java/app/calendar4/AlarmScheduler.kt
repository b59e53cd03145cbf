package app.calendar4

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import app.account.AccountManager
import app.calendar.util.calendarOf
import app.mail.log.Logger
import br.com.obnelia.appmail.broadcast.AlarmBroadcastReceiver
import br.com.obnelia.appmail.broadcast.BootBroadcastReceiver
import java.util.Calendar
import java.util.Date

class AlarmScheduler(private val context: Context, private val alarmManager: AlarmManager?) {
  // Returns the existing alarm intent only; null when no alarm is registered.
  private fun createAlarmPendingIntent(): PendingIntent? {
    // Uses the same request code 0 and receiver intent as scheduleAlarm. A change there must be
    // mirrored here, or this lookup stops finding the alarm.
    return PendingIntent.getBroadcast(context, 0, Intent(context,
        AlarmBroadcastReceiver::class.java), PendingIntent.FLAG_NO_CREATE or
        PendingIntent.FLAG_IMMUTABLE)
  }

  fun cancelAlarm() {
    Logger.debug("enabled", "Disabling alarm")
    // The PendingIntent is cancelled too, or isAlarmScheduled would go on finding it and
    // scheduleAlarm would never set the alarm again.
    this.createAlarmPendingIntent()?.let { alarmManager?.cancel(it); it.cancel() }
  }

  fun scheduleAlarm() {
    // Returns early while a matching PendingIntent exists, so a repeat call keeps the first start
    // time, and while the current account's calendar settings have alarms turned off.
    if (this.isAlarmScheduled || AccountManager.getCalendarConfig(AccountManager.getCurrentEmail())?.alarmEnabled == false) {
      return
    }
    val calendar = calendarOf()
    val minutes = 1
    // With minutes = 1, the remainder is always 0 and amount is 1, so 10:42:37 starts at 10:43:00.
    // With 5 at minute 42, amount is 5 - 2 = 3, giving 10:45.
    var amount = minutes - calendar.get(Calendar.MINUTE) % minutes
    if (amount <= 0) {
      amount = minutes
    }
    calendar.add(Calendar.MINUTE, amount)
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)
    val start = calendar.timeInMillis
    val intent = Intent(context, AlarmBroadcastReceiver::class.java)
    val pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or
        PendingIntent.FLAG_IMMUTABLE)
    Logger.debug("enabled", "Enabling alarm for minutes["
        + minutes + "], for start["
        + Date(start) + "], alarmManager["
        + this.alarmManager + "]")
    // Type 1 is RTC, wall-clock time without waking the device. The interval is 1 * 60 * 1000 =
    // 60000 ms.
    alarmManager?.setRepeating(1, start, minutes * 60 * 1000L, pendingIntent)
  }

  val isAlarmScheduled: Boolean
    get() = this.createAlarmPendingIntent() != null

  fun setBootAlarmEnabled(enabled: Boolean) {
    Logger.debug("setStatusComponent", "Setting state of boot alarm[" + enabled + "]")
    val componentName = ComponentName(
        context, BootBroadcastReceiver::class.java)
    val packageManager = context.packageManager
    // 1 and 2 are the enabled and disabled component states. The final 1 is DONT_KILL_APP.
    val bootComponentEnabled = if (enabled) 1 else 2
    packageManager.setComponentEnabledSetting(componentName, bootComponentEnabled, 1)
  }
}
