/*
 * Deletes second-level folders under the drive directory once they are at least 24 hours old.
 * scheduleRepeating sets an RTC alarm aimed at this receiver that fires now and then every 5
 * minutes. Each firing walks two directory levels and removes the old second-level folders.
 */
package br.com.obnelia.appmail.broadcast

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import app.mail.log.Logger
import files.FileAnalyzer
import java.io.File
import java.util.Date
import java.util.concurrent.TimeUnit

class DriveCleanOldDataReceiver: BroadcastReceiver() {

    companion object {

        private val retentionUnit = TimeUnit.MINUTES

        fun scheduleRepeating(context: Context, alarmManager: AlarmManager) {
            val now = java.util.Date()

            val cleanerIntent = Intent(context, DriveCleanOldDataReceiver::class.java)
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so calling again
            // replaces the earlier alarm rather than adding another.
            val alarmPendingIntent = PendingIntent.getBroadcast(
                context, 0, cleanerIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            alarmManager.setRepeating(
                /* type = */ AlarmManager.RTC,
                /* triggerAtMillis = */ now.time,
                /* intervalMillis  = */ retentionUnit.toMillis(5), // every 5 minutes to clean old data
                /* operation       = */ alarmPendingIntent
            )
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        context ?: return
        Logger.info(tag = "onReceive", msg = "Cleaning old drive files")

        val now = Date().time
        try {
            File(FileAnalyzer.getDriveDirPath(context)).listFiles()?.filter { file ->
                file.isDirectory
            }?.forEach { folder ->
                folder.listFiles()?.filter { notificationFolder ->
                    notificationFolder.isDirectory
                }?.forEach { notificationFolder ->
                    val elapsedDays = TimeUnit.MILLISECONDS
                        .toHours(now)
                        .minus(TimeUnit.MILLISECONDS.toHours(notificationFolder.lastModified()))
                    // The age counts whole hours, with each timestamp truncated before
                    // subtracting. A folder modified at 10:59 and checked at 10:01 the next day
                    // gives 24 and is removed.
                    val diff24Hour = elapsedDays >= 24
                    if (diff24Hour) {
                        notificationFolder.deleteRecursively()
                    }
                }
            }
        } catch (t: Throwable) {
            // Any failure during the walk is logged and ends the remaining cleanup for this
            // firing.
            Log.e("DriveCleanOldDataReceiver::onReceive", "Error to clean old drive files", t)
        }
    }
}
