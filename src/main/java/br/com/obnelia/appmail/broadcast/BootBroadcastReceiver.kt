/*
 * After the device finishes booting, schedules the AlarmScheduler alarm when it is not already
 * scheduled. Other actions, a missing context or an unavailable AlarmManager do nothing.
 */
package br.com.obnelia.appmail.broadcast

import android.app.AlarmManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.calendar4.AlarmScheduler
import app.mail.log.Logger

class BootBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null) {
            if (intent?.action == "android.intent.action.BOOT_COMPLETED") {
                Logger.debug("onReceive", "Boot received")
                (context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager)?.let { alarmManager ->
                    AlarmScheduler(context, alarmManager).run {
                        // Checked first so an already scheduled alarm is not scheduled again.
                        if (!isAlarmScheduled) {
                            scheduleAlarm()
                        }
                    }
                }
            }
        }
    }

    companion object
}
